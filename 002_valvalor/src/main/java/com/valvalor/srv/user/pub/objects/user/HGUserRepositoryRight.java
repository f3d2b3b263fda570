/*
 * Public-facing rights of a user on one repository: a repository reference plus six permission
 * flags. The defaults differ by flag: adminRepository starts false, while store, update, delete,
 * search and managedPrivateFolder start true. A newly built instance therefore has the five
 * document-level flags on but not repository administration. UserRepositoryRightImpl defaults
 * every flag to false, so conversion must copy each flag rather than rely on either class's
 * defaults.
 */
package com.valvalor.srv.user.pub.objects.user;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;

public class HGUserRepositoryRight extends HGObject 
{
	private HGRepositoryRef repositoryRef;
	private boolean adminRepository=false;
	/**
	 * These five flags start true, so building a restricted right means clearing each one with its
	 * setter.
	 */
	private boolean storeDocument=true;
	private boolean updateDocument=true;
	private boolean deleteDocument=true;
	private boolean searchDocument=true;
	private boolean managedPrivateFolder=true;
	
	
	public HGRepositoryRef getRepositoryRef() {
		return repositoryRef;
	}
	public void setRepositoryRef(HGRepositoryRef repositoryRef) {
		this.repositoryRef = repositoryRef;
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
	
}
