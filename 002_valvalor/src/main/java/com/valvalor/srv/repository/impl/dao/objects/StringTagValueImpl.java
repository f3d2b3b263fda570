package com.valvalor.srv.repository.impl.dao.objects;

/**
 * Tag value holding a string; null until set.
 */
public class StringTagValueImpl extends TagValueImpl {

	private String stringValue;

	/**
	 * @return stringValue
	 */
	public String getStringValue() {
		return stringValue;
	}

	/**
	 * @param stringValue : stringValue
	 */
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
}
