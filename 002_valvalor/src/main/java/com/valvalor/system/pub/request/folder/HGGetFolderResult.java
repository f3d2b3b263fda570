/*
 * Result holding a list of folders.
 */
package com.valvalor.system.pub.request.folder;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;

import java.util.ArrayList;
import java.util.List;

public class HGGetFolderResult extends HGResult{

	/**
	 * Starts empty, so an unfilled result yields an empty list rather than null.
	 */
	private List<HGFolder> folderList = new ArrayList<HGFolder>();

	public List<HGFolder> getFolderList() {
		return folderList;
	}

	/**
	 * Replaces the list by reference; passing null makes the getter return null.
	 */
	public void setFolderList(List<HGFolder> folderList) {
		this.folderList = folderList;
	}
	
	
}
