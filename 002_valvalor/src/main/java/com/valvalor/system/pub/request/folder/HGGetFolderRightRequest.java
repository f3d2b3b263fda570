/*
 * Request pairing a folder reference with a connected user reference. Both start null and are
 * stored by reference, so a reader must handle either being unset.
 */
package com.valvalor.system.pub.request.folder;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;

public class HGGetFolderRightRequest extends HGRequest{

	private HGFolderRef folderRef;

	private HGUserRef connectedUserRef;

	public HGFolderRef getFolderRef() {
		return folderRef;
	}

	public void setFolderRef(HGFolderRef folderRef) {
		this.folderRef = folderRef;
	}

	public HGUserRef getConnectedUserRef() {
		return connectedUserRef;
	}

	public void setConnectedUserRef(HGUserRef connectedUserRef) {
		this.connectedUserRef = connectedUserRef;
	}

	
}
