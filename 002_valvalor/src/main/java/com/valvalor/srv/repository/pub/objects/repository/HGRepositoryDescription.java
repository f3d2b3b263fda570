/*
 * Carries a repository's name and description; neither setter checks its argument, so null or
 * empty text is stored as given.
 */
package com.valvalor.srv.repository.pub.objects.repository;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

/**
 * Name and description of a repository; both start null.
 */
public class HGRepositoryDescription extends HGObject
{
	private String name;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
