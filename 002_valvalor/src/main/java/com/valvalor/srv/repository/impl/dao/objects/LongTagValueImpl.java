package com.valvalor.srv.repository.impl.dao.objects;

/**
 * Tag value holding a long; reads 0 until set.
 */
public class LongTagValueImpl extends TagValueImpl {

	private long longValue;

	/**
	 * @return longValue
	 */
	public long getLongValue() {
		return longValue;
	}

	/**
	 * @param longValue : longValue
	 */
	public void setLongValue(long longValue) {
		this.longValue = longValue;
	}
}
