/*
 * Pairs a folder reference with an adminFolder flag that starts false. The flag stays false unless
 * setAdminFolder(true) is called.
 */
package com.valvalor.srv.user.pub.objects.user;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;

public class HGUserFolderRight extends HGObject 
{
	private HGFolderRef folderRef;
	private boolean adminFolder=false;
	
	public HGFolderRef getFolderRef() {
		return folderRef;
	}

	public void setFolderRef(HGFolderRef folderRef) {
		this.folderRef = folderRef;
	}

	public boolean isAdminFolder() {
		return adminFolder;
	}
	
	public void setAdminFolder(boolean adminFolder) {
		this.adminFolder = adminFolder;
	}
	
}
