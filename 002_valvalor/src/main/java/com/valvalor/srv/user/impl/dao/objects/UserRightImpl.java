/*
 * Stored form of a user's global rights: a user id plus nine boolean flags. Five flags cover
 * repositories (create, update, delete, import, update rights) and four cover public folders
 * (create, update, delete, update rights). Every flag is a primitive that defaults to false, and
 * every accessor reads or writes one field directly. HGUserRight has the same nine flags but no
 * userId, so the user link exists only here and through UserImpl.userRight.
 */
package com.valvalor.srv.user.impl.dao.objects;

public class UserRightImpl 
{
	/**
	 * Links these rights to a user. It is null until set, and nothing checks that it matches the
	 * id of the UserImpl that holds this object.
	 */
	private String userId;
	
	private boolean createRepository;
	private boolean updateRepository;
	private boolean deleteRepository;
	private boolean importRepository;
	private boolean updateRepositoryRight;
	
	/**
	 * The four public-folder flags are independent of the repository flags, so setting one changes
	 * nothing else.
	 */
	private boolean createPublicFolder;
	private boolean updatePublicFolder;
	private boolean deletePublicFolder;
	private boolean updatePublicFolderRight;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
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
