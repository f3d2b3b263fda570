/*
 * Stored form of a user: an id, a password string, an admin flag, id sets for repositories and
 * bookmark folders, and the user's global, per-repository and public-folder rights. The sets hold
 * plain ids (String, Long) or the Impl right objects rather than the HG types used by HGUser. No
 * field is initialised, so every set and userRight is null until set. Setters keep the given set
 * by reference, so later changes to the caller's set show through here.
 */
package com.valvalor.srv.user.impl.dao.objects;

import java.util.Set;

public class UserImpl 
{
	private String id;
	private String md5Password;
	private boolean admin;
	
	private Set<String> repositoryRefSet;
	/**
	 * Bookmark folders are kept as Long ids, unlike the String ids used for repositories.
	 */
	private Set<Long> bookmarkFolderRefSet;
	
	private UserRightImpl userRight;
	private Set<UserRepositoryRightImpl> userRepositoryRightSet;
	private Set<UserFolderRightImpl> userPublicFolderRightSet;

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public Set<Long> getBookmarkFolderRefSet() {
		return bookmarkFolderRefSet;
	}

	public void setBookmarkFolderRefSet(Set<Long> bookmarkFolderRefSet) {
		this.bookmarkFolderRefSet = bookmarkFolderRefSet;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMd5Password() {
		return md5Password;
	}

	public void setMd5Password(String md5Password) {
		this.md5Password = md5Password;
	}

	/**
	 * Marked deprecated, but the accessors still store and return the set exactly as given.
	 */
	@Deprecated
	public Set<String> getRepositoryRefSet() {
		return repositoryRefSet;
	}
	
	@Deprecated
	public void setRepositoryRefSet(Set<String> repositoryRefSet) {
		this.repositoryRefSet = repositoryRefSet;
	}

	public UserRightImpl getUserRight() {
		return userRight;
	}

	public void setUserRight(UserRightImpl userRight) {
		this.userRight = userRight;
	}

	public Set<UserRepositoryRightImpl> getUserRepositoryRightSet() {
		return userRepositoryRightSet;
	}

	public void setUserRepositoryRightSet(
			Set<UserRepositoryRightImpl> repositoryRightSet) {
		this.userRepositoryRightSet = repositoryRightSet;
	}

	public Set<UserFolderRightImpl> getUserPublicFolderRightSet() {
		return userPublicFolderRightSet;
	}

	public void setUserPublicFolderRightSet(
			Set<UserFolderRightImpl> publicFolderRightSet) {
		this.userPublicFolderRightSet = publicFolderRightSet;
	}

	
}
