/*
 * Result returning folder tag values in a list.
 */
package com.valvalor.system.pub.request.folder;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;

import java.util.ArrayList;
import java.util.List;

public class HGGetFolderTagValueResult extends HGResult {

	/**
	 * Starts empty; the getter hands out the live list, and the setter replaces it by reference,
	 * null included.
	 */
	private List<HGFolderTagValue> folderTagValueList = new ArrayList<HGFolderTagValue>();

	public List<HGFolderTagValue> getFolderTagValueList() {
		return folderTagValueList;
	}

	public void setFolderTagValueList(List<HGFolderTagValue> folderTagValueList) {
		this.folderTagValueList = folderTagValueList;
	}

}
