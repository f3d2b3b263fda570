package com.valvalor.srv.indexingMetadata.pub.objects.tagvalue;

/**
 * Number value of a tag; value stays null until set.
 */
public class HGLongTagValue extends HGTagValue
{
	private Long value;

	public Long getValue() {
		return value;
	}

	public void setValue(Long value) {
		this.value = value;
	}

}
