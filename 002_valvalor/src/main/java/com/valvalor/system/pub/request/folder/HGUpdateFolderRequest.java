/*
 * Request carrying a folder and a list of rights, each paired with a boolean flag. The flags
 * default to false and are set apart from the data, so setting a folder or rights does not by
 * itself set the matching flag.
 */
package com.valvalor.system.pub.request.folder;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.right.HGFolderRight;

import java.util.ArrayList;
import java.util.List;

public class HGUpdateFolderRequest extends HGRequest {

	private HGFolder folder;

	/**
	 * False by default and untouched by setFolder, so a reader has to check this flag alongside
	 * the folder field.
	 */
	private boolean updateFolder = false;

	/**
	 * Starts empty and is returned live, so rights can be added in place.
	 */
	private List<HGFolderRight> folderRightList = new ArrayList<HGFolderRight>();

	/**
	 * Same pattern for the rights list: false by default and not changed by setFolderRightList.
	 */
	private boolean updateRight = false;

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

	public boolean isUpdateFolder() {
		return updateFolder;
	}

	public void setUpdateFolder(boolean updateFolder) {
		this.updateFolder = updateFolder;
	}

	public boolean isUpdateRight() {
		return updateRight;
	}

	public void setUpdateRight(boolean updateRight) {
		this.updateRight = updateRight;
	}

}
