package com.valvalor.srv.indexingMetadata.pub.objects.tagvalue;

import java.util.Date;

/**
 * Date value of a tag; value stays null until set.
 */
public class HGDateTagValue extends HGTagValue
{
	private Date value;

	public Date getValue() {
		return value;
	}

	public void setValue(Date value) {
		this.value = value;
	}

}
