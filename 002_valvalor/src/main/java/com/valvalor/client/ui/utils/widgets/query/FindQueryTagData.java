package com.valvalor.client.ui.utils.widgets.query;

/**
 * Leaf node mirroring a FindQueryTagComposite: tag, operator and values
 * (String, Long or Date; value1 is the upper bound of "between").
 */
public class FindQueryTagData {

	private int 	tagIndex;
	private int 	operatorIndex;
	private Object 	value0;
	private Object 	value1;

	/**
	 * @return the tagIndex
	 */
	public int getTagIndex() {
		return tagIndex;
	}
	/**
	 * @param tagIndex the tagIndex to set
	 */
	public void setTagIndex(int tagIndex) {
		this.tagIndex = tagIndex;
	}
	/**
	 * @return the operatorIndex
	 */
	public int getOperatorIndex() {
		return operatorIndex;
	}
	/**
	 * @param operatorIndex the operatorIndex to set
	 */
	public void setOperatorIndex(int operatorIndex) {
		this.operatorIndex = operatorIndex;
	}
	/**
	 * @return the value0
	 */
	public Object getValue0() {
		return value0;
	}
	/**
	 * @param value0 the value0 to set
	 */
	public void setValue0(Object value0) {
		this.value0 = value0;
	}
	/**
	 * @return the value1
	 */
	public Object getValue1() {
		return value1;
	}
	/**
	 * @param value1 the value1 to set
	 */
	public void setValue1(Object value1) {
		this.value1 = value1;
	}

}
