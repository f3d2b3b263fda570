package com.valvalor.srv.config.pub.objects.config;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

/**
 * Reference to a config by its id, which stays null until set.
 */
public class HGConfigRef extends HGObject
{
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
