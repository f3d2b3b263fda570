package com.valvalor.srv.indexingMetadata.pub.objects.tag.ref;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

/**
 * Reference to a tag by its id, which stays null until set.
 */
public class HGTagRef extends HGObject
{
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
