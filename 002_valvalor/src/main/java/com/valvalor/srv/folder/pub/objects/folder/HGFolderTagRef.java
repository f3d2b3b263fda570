package com.valvalor.srv.folder.pub.objects.folder;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

/**
 * Reference to a folder tag by its id; a primitive long, so 0 until set.
 */
public class HGFolderTagRef extends HGObject
{
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
