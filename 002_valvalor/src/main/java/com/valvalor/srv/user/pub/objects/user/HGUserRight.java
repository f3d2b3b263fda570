/*
 * Public-facing global rights of a user, held as nine boolean flags: five about repositories and
 * four about public folders. Every flag is explicitly initialised false, so a new instance grants
 * nothing until a setter turns a flag on. Each accessor reads or writes one field with no
 * cross-checks. For example, updateRepositoryRight can be true while updateRepository is false.
 * UserRightImpl carries the same nine flags plus a userId, while here the user link comes from
 * HGUser.userRight holding this object.
 */
package com.valvalor.srv.user.pub.objects.user;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

public class HGUserRight extends HGObject 
{
	private boolean createRepository=false;
	private boolean updateRepository=false;
	private boolean deleteRepository=false;
	private boolean importRepository=false;
	private boolean updateRepositoryRight=false;
	
	/**
	 * The public-folder flags are separate from the repository flags above and from the per-folder
	 * HGUserFolderRight.adminFolder.
	 */
	private boolean createPublicFolder=false;
	private boolean updatePublicFolder=false;
	private boolean deletePublicFolder=false;
	private boolean updatePublicFolderRight=false;
	
	public boolean isCreateRepository() {
		return createRepository;
	}
	public void setCreateRepository(boolean createRepository) {
		this.createRepository = createRepository;
	}
	public boolean isUpdateRepository() {
		return updateRepository;
	}
	public void setUpdateRepository(boolean updateRepository) {
		this.updateRepository = updateRepository;
	}
	public boolean isDeleteRepository() {
		return deleteRepository;
	}
	public void setDeleteRepository(boolean deleteRepository) {
		this.deleteRepository = deleteRepository;
	}
	public boolean isImportRepository() {
		return importRepository;
	}
	public void setImportRepository(boolean importRepository) {
		this.importRepository = importRepository;
	}
	public boolean isUpdateRepositoryRight() {
		return updateRepositoryRight;
	}
	public void setUpdateRepositoryRight(boolean updateRepositoryRight) {
		this.updateRepositoryRight = updateRepositoryRight;
	}
	public boolean isCreatePublicFolder() {
		return createPublicFolder;
	}
	public void setCreatePublicFolder(boolean createPublicFolder) {
		this.createPublicFolder = createPublicFolder;
	}
	public boolean isUpdatePublicFolder() {
		return updatePublicFolder;
	}
	public void setUpdatePublicFolder(boolean updatePublicFolder) {
		this.updatePublicFolder = updatePublicFolder;
	}
	public boolean isDeletePublicFolder() {
		return deletePublicFolder;
	}
	public void setDeletePublicFolder(boolean deletePublicFolder) {
		this.deletePublicFolder = deletePublicFolder;
	}
	public boolean isUpdatePublicFolderRight() {
		return updatePublicFolderRight;
	}
	public void setUpdatePublicFolderRight(boolean updatePublicFolderRight) {
		this.updatePublicFolderRight = updatePublicFolderRight;
	}
	
}
