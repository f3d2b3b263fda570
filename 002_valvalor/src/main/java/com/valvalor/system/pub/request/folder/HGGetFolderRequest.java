/*
 * Request bundling a list of folder references, a user reference and a mode from
 * HGGetFolderRequestMode. How the three combine is decided by the code that reads the request, not
 * here.
 */
package com.valvalor.system.pub.request.folder;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;

import java.util.ArrayList;
import java.util.List;

public class HGGetFolderRequest extends HGRequest {

	/**
	 * Starts empty and is returned live, so callers can add references in place; it becomes null
	 * only if the setter is given null.
	 */
	private List<HGFolderRef> refList = new ArrayList<HGFolderRef>();
	
	private HGUserRef userRef;
	
	/**
	 * Null until set; this class picks no default mode.
	 */
	private HGGetFolderRequestMode requestMode;

	public List<HGFolderRef> getRefList() {
		return refList;
	}

	public void setRefList(List<HGFolderRef> refList) {
		this.refList = refList;
	}

	public HGUserRef getUserRef() {
		return userRef;
	}

	public void setUserRef(HGUserRef userRef) {
		this.userRef = userRef;
	}

	public HGGetFolderRequestMode getRequestMode() {
		return requestMode;
	}

	public void setRequestMode(HGGetFolderRequestMode requestMode) {
		this.requestMode = requestMode;
	}

}
