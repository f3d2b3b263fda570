/*
 * Data holder that bundles a user ref with an admin flag and an HGUserFolderRight for one user; it
 * has only getters and setters.
 */
package com.valvalor.srv.folder.pub.objects.right;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.user.pub.objects.user.HGUserFolderRight;

public class HGFolderRight extends HGObject {

	private HGUserRef userRef;
	/**
	 * A primitive boolean, so it reads false until set.
	 */
	private boolean userAdmin;
	/**
	 * Null until set, unlike userAdmin, so readers must handle a missing right.
	 */
	private HGUserFolderRight userFolderRight;
	
	
	
	public HGUserRef getUserRef() {
		return userRef;
	}
	public void setUserRef(HGUserRef userRef) {
		this.userRef = userRef;
	}
	public boolean isUserAdmin() {
		return userAdmin;
	}
	public void setUserAdmin(boolean userAdmin) {
		this.userAdmin = userAdmin;
	}
	public HGUserFolderRight getUserFolderRight() {
		return userFolderRight;
	}
	public void setUserFolderRight(HGUserFolderRight userFolderRight) {
		this.userFolderRight = userFolderRight;
	}
}
