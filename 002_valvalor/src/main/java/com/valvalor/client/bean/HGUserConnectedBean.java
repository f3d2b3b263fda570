/*
 * Holds the session state of the connected user: the user and its mode, its configuration, and
 * cached lists of repositories, folders, stored documents and scan pages. Lookups by ref walk the
 * cached lists and match on id, so a ref need not be the same object as the cached entry. Setters
 * store the given list reference as is, and getters return the live list, so a caller that edits a
 * returned list changes this bean's state. isFolderBookmark reads the user's bookmark refs, so
 * setUser has to be called before it.
 */
package com.valvalor.client.bean;

import com.valvalor.client.constant.HGUserMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HGUserConnectedBean {

	private HGUserMode userMode = null;
	private HGUser user = null;
	private HGUserConnectedConfigData config = new HGUserConnectedConfigData();
	/**
	 * The lists start empty rather than null, so lookups and filters can loop over them before any
	 * setter has run.
	 */
	private List<HGRepository> repositoryList = new ArrayList<>();
	private List<HGFolder> folderList = new ArrayList<>();
	private List<HGStoreDocumentData> storageDocumentList = new ArrayList<>();
	private List<HGScanPageData> scanPageList = new ArrayList<>();

	public HGUserMode getUserMode() {
		return userMode;
	}
	public void setUserMode(HGUserMode usermode) {
		this.userMode = usermode;
	}
	
	public HGUser getUser() {
		return user;
	}
	public void setUser(HGUser user) {
		this.user = user;
	}

	public HGUserConnectedConfigData getConfig() {
		return config;
	}
	public void setConfig(HGUserConnectedConfigData config) {
		this.config = config;
	}

	public List<HGRepository> getRepositoryList() {
		return repositoryList;
	}
	public void setRepositoryList(List<HGRepository> list) {
		this.repositoryList = list;
	}
	/**
	 * Linear scan comparing ref ids; returns null both for a null ref and when no cached
	 * repository has that id, so callers must handle null.
	 */
	public HGRepository getRepository(HGRepositoryRef repositoryRef) {
		if(null == repositoryRef) return null;
		for(HGRepository repository : this.repositoryList) 
			if(repository.getRef().getId().equals(repositoryRef.getId())) 
				return repository;
		return null;
	}
	/**
	 * Unlike getRepository, this never returns null: a missing repository yields the localized
	 * text under key failed.repository.notexist, so the result can be shown directly.
	 */
	public String getRepositoryName(HGRepositoryRef repositoryRef) {
		HGRepository repository = getRepository(repositoryRef);
		if(null != repository) 
			return repository.getDescription().getName();
		return Messages.getString("failed.repository.notexist"); //$NON-NLS-1$
	}
	
	public List<HGFolder> getFolderList() {
		return folderList;
	}
	public void setFolderList(List<HGFolder> list) {
		this.folderList = list;
	}
	/**
	 * Builds a new list on every call, keeping only folders with a null user ref, then sorts it by
	 * name with String.compareTo, which is case-sensitive, so "Zeta" sorts before "alpha".
	 */
	public List<HGFolder> getPublicFolderList() {
		List<HGFolder> pubList = new ArrayList<>();
		for(HGFolder folder : this.folderList) 
			if(null == folder.getUserRef()) 
				pubList.add(folder);
		// Sort on folder name
		Collections.sort(pubList, new Comparator<HGFolder>() {
			@Override
			public int compare(HGFolder f1, HGFolder f2) {
				return f1.getName().compareTo(f2.getName());
			}			
		});	
		return pubList;
	}
	/**
	 * Same id-matching scan as getRepository; null ref or no match gives null.
	 */
	public HGFolder getFolder(HGFolderRef folderRef) {
		if(null == folderRef) return null;
		for(HGFolder folder : this.folderList) 
			if(folder.getRef().getId().equals(folderRef.getId())) 
				return folder;
		return null;
	}
	/**
	 * A null folder is never a bookmark; otherwise its ref id is matched against each bookmark ref
	 * of the connected user.
	 */
	public boolean isFolderBookmark(HGFolder folder) {
		if(null == folder) return false;
		HGFolderRef folderRef = folder.getRef();
		for(HGFolderRef bkFolderRef : this.user.getBookmarkFolderRefList()) 
			if(folderRef.getId().equals(bkFolderRef.getId())) 
				return true;
		return false;
	}
	/**
	 * For each cached folder in the given repository, sets the tag value loaded flag to false and
	 * empties its tag values; folders of other repositories are left as they are, and a null ref
	 * does nothing.
	 */
	public void clearFolderList(HGRepositoryRef repositoryRef) {
		if(null == repositoryRef) return;
		for(HGFolder folder : this.folderList) {
			if(!folder.getRepositoryRef().getId().equals(repositoryRef.getId())) continue;
			folder.setTagValueListLoaded(false);
			folder.getTagValueList().clear();
		}
	}

	public List<HGStoreDocumentData> getStorageDocumentList() {
		return storageDocumentList;
	}
	public void setStorageDocumentList(List<HGStoreDocumentData> list) {
		this.storageDocumentList = list;
	}

	public List<HGScanPageData> getScanPageList() {
		return scanPageList;
	}
	public void setScanPageList(List<HGScanPageData> list) {
		this.scanPageList = list;
	}
}
