/*
 * Public-facing user object: a user reference, a password string, an admin flag, bookmarked folder
 * references and the user's global, per-repository and public-folder rights. Unlike UserImpl, the
 * three lists start as empty ArrayLists, so a fresh instance can be iterated or added to without
 * null checks, while userRight starts null. Getters return the live lists and setters replace them
 * by reference. Passing null to a list setter removes the empty-list default.
 */
package com.valvalor.srv.user.pub.objects.user;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;

import java.util.ArrayList;
import java.util.List;

public class HGUser extends HGObject 
{
	private HGUserRef userRef;
	private String md5Password;
	
	/**
	 * Holds folder references rather than the Long ids that UserImpl keeps for bookmarks.
	 */
	private List<HGFolderRef> bookmarkFolderRefList = new ArrayList<HGFolderRef>();
	
	private boolean admin;
	
	/**
	 * Null until set, because no default HGUserRight is created, so callers reading its flags must
	 * check for null first.
	 */
	private HGUserRight userRight;
	private List<HGUserRepositoryRight> repositoryRightList = new ArrayList<HGUserRepositoryRight>();
	private List<HGUserFolderRight> publicFolderRightList = new ArrayList<HGUserFolderRight>();
	
	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public List<HGFolderRef> getBookmarkFolderRefList() {
		return bookmarkFolderRefList;
	}

	public void setBookmarkFolderRefList(List<HGFolderRef> bookmarkFolderRefList) {
		this.bookmarkFolderRefList = bookmarkFolderRefList;
	}

	public HGUserRef getUserRef() {
		return userRef;
	}

	public void setUserRef(HGUserRef userRef) {
		this.userRef = userRef;
	}

	public String getMd5Password() {
		return md5Password;
	}

	public void setMd5Password(String md5Password) {
		this.md5Password = md5Password;
	}

	public HGUserRight getUserRight() {
		return userRight;
	}

	public void setUserRight(HGUserRight userRight) {
		this.userRight = userRight;
	}

	public List<HGUserRepositoryRight> getRepositoryRightList() {
		return repositoryRightList;
	}

	public void setRepositoryRightList(
			List<HGUserRepositoryRight> repositoryRightList) {
		this.repositoryRightList = repositoryRightList;
	}

	public List<HGUserFolderRight> getPublicFolderRightList() {
		return publicFolderRightList;
	}

	public void setPublicFolderRightList(
			List<HGUserFolderRight> publicFolderRightList) {
		this.publicFolderRightList = publicFolderRightList;
	}

}
