/*
 * Request carrying a folder together with a list of folder rights, both held by reference through
 * plain getters and setters.
 */
package com.valvalor.system.pub.request.folder;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.right.HGFolderRight;

import java.util.ArrayList;
import java.util.List;

public class HGCreateFolderRequest extends HGRequest {

	private HGFolder folder;
	/**
	 * Starts as an empty list, so the getter returns null only if setFolderRightList is given
	 * null; the getter hands out the live list, so callers can add rights in place without calling
	 * the setter.
	 */
	private List<HGFolderRight> folderRightList = new ArrayList<HGFolderRight>();;

	public HGFolder getFolder() {
		return folder;
	}

	public void setFolder(HGFolder folder) {
		this.folder = folder;
	}

	public List<HGFolderRight> getFolderRightList() {
		return folderRightList;
	}

	public void setFolderRightList(List<HGFolderRight> folderRightList) {
		this.folderRightList = folderRightList;
	}

}
