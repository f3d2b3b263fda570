/*
 * Request pairing a folder reference with a parent folder tag value; both start null.
 */
package com.valvalor.system.pub.request.folder;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;

public class HGGetFolderTagValueRequest extends HGRequest {

	private HGFolderRef folderRef;

	/**
	 * Holds a full HGFolderTagValue object rather than a reference, and stays null unless
	 * setParentFolderTagValue is called.
	 */
	private HGFolderTagValue parentFolderTagValue;

	public HGFolderRef getFolderRef() {
		return folderRef;
	}

	public void setFolderRef(HGFolderRef folderRef) {
		this.folderRef = folderRef;
	}

	public HGFolderTagValue getParentFolderTagValue() {
		return parentFolderTagValue;
	}

	public void setParentFolderTagValue(HGFolderTagValue parentFolderTagValue) {
		this.parentFolderTagValue = parentFolderTagValue;
	}

}
