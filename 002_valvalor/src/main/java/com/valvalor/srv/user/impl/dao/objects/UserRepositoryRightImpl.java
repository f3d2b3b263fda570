/*
 * Stored form of one user's rights on one repository: a numeric id, a user id, a repository id and
 * six boolean permission flags. Every flag here defaults to false. In HGUserRepositoryRight, every
 * flag except adminRepository starts true. Copying between the two classes must therefore set each
 * flag explicitly rather than rely on defaults.
 */
package com.valvalor.srv.user.impl.dao.objects;

public class UserRepositoryRightImpl 
{
	/**
	 * Primitive long, so an instance whose id was never set reports 0 rather than null.
	 */
	private long id;
	private String userId;
	private String repositoryId;
	
	private boolean adminRepository;
	private boolean storeDocument;
	private boolean updateDocument;
	private boolean deleteDocument;
	private boolean searchDocument;
	private boolean managedPrivateFolder;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getRepositoryId() {
		return repositoryId;
	}
	public void setRepositoryId(String repositoryId) {
		this.repositoryId = repositoryId;
	}
	public boolean isAdminRepository() {
		return adminRepository;
	}
	public void setAdminRepository(boolean adminRepository) {
		this.adminRepository = adminRepository;
	}
	public boolean isStoreDocument() {
		return storeDocument;
	}
	public void setStoreDocument(boolean storeDocument) {
		this.storeDocument = storeDocument;
	}
	public boolean isUpdateDocument() {
		return updateDocument;
	}
	public void setUpdateDocument(boolean updateDocument) {
		this.updateDocument = updateDocument;
	}
	public boolean isDeleteDocument() {
		return deleteDocument;
	}
	public void setDeleteDocument(boolean deleteDocument) {
		this.deleteDocument = deleteDocument;
	}
	public boolean isSearchDocument() {
		return searchDocument;
	}
	public void setSearchDocument(boolean searchDocument) {
		this.searchDocument = searchDocument;
	}
	public boolean isManagedPrivateFolder() {
		return managedPrivateFolder;
	}
	public void setManagedPrivateFolder(boolean managedPrivateFolder) {
		this.managedPrivateFolder = managedPrivateFolder;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	
	
}
