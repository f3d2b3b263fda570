/*
 * Links a user id to a folder id, with an id of its own and an admin flag for that folder; numbers
 * read 0 and the flag false until set.
 */
package com.valvalor.srv.user.impl.dao.objects;

/**
 * Right of one user on one public folder.
 */
public class UserFolderRightImpl 
{
	private long id;
	private String userId;
	private long folderId;
	
	private boolean adminFolder;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public long getFolderId() {
		return folderId;
	}
	public void setFolderId(long folderId) {
		this.folderId = folderId;
	}
	public boolean isAdminFolder() {
		return adminFolder;
	}
	public void setAdminFolder(boolean adminFolder) {
		this.adminFolder = adminFolder;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	
	
}
