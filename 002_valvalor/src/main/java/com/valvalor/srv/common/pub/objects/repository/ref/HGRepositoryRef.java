package com.valvalor.srv.common.pub.objects.repository.ref;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

/**
 * Reference to a repository by its id, which stays null until set.
 */
public class HGRepositoryRef extends HGObject
{
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
