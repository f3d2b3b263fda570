/*
 * Tag value whose payload is a java.util.Date, held alongside the id and TagImpl link inherited
 * from TagValueImpl.
 */
package com.valvalor.srv.repository.impl.dao.objects;

import java.util.Date;

public class TimeTagValueImpl extends TagValueImpl {

	private Date timeValue;

	/**
	 * @return timeValue
	 */
	public Date getTimeValue() {
		return timeValue;
	}

	/**
	 * @param timeValue : timeValue
	 */
	public void setTimeValue(Date timeValue) {
		this.timeValue = timeValue;
	}
}
