/*
 * Result holding folder rights in a list that starts empty.
 */
package com.valvalor.system.pub.request.folder;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.folder.pub.objects.right.HGFolderRight;

import java.util.ArrayList;
import java.util.List;

public class HGGetFolderRightResult extends HGResult{

	/**
	 * The getter returns this live list, so callers can append to it directly or swap it whole
	 * through setFolderRightList.
	 */
	private List<HGFolderRight> folderRightList = new ArrayList<HGFolderRight>();

	public List<HGFolderRight> getFolderRightList() {
		return folderRightList;
	}

	public void setFolderRightList(List<HGFolderRight> folderRightList) {
		this.folderRightList = folderRightList;
	}
	
	
}
