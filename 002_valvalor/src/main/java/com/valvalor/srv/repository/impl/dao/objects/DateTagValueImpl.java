package com.valvalor.srv.repository.impl.dao.objects;

import java.util.Date;

/**
 * Tag value holding a date as a java.util.Date; null until set.
 */
public class DateTagValueImpl extends TagValueImpl {

	private Date dateValue;

	/**
	 * @return dateValue
	 */
	public Date getDateValue() {
		return dateValue;
	}

	/**
	 * @param dateValue : dateValue
	 */
	public void setDateValue(Date dateValue) {
		this.dateValue = dateValue;
	}
}
