/*
 * Tag value whose payload is a java.util.Date kept as timestampValue, held alongside the id and
 * TagImpl link inherited from TagValueImpl.
 */
package com.valvalor.srv.repository.impl.dao.objects;

import java.util.Date;

public class TimestampTagValueImpl extends TagValueImpl {
	
	private Date timestampValue;

	/**
	 * @return timestamp value
	 */
	public Date getTimestampValue() {
		return timestampValue;
	}

	/**
	 * @param timestamp  value : timestampValue
	 */
	public void setTimestampValue(Date timestampValue) {
		this.timestampValue = timestampValue;
	}
}
