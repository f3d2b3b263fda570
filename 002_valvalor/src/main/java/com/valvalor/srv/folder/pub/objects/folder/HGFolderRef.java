package com.valvalor.srv.folder.pub.objects.folder;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

/**
 * Reference to a folder by its id; a Long, so null until set.
 */
public class HGFolderRef extends HGObject
{
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
