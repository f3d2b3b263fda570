package com.valvalor.srv.indexingMetadata.pub.objects.tagvalue;

/**
 * Text value of a tag; value stays null until set.
 */
public class HGStringTagValue extends HGTagValue
{
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
