package com.valvalor.srv.common.pub.objects.user;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

/**
 * Reference to a user by its id, which stays null until set.
 */
public class HGUserRef extends HGObject
{
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
