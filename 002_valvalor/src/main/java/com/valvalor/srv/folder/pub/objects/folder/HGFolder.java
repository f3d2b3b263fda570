/*
 * Data holder for a saved folder: a name, a find query, an owning user and a repository, plus a
 * tag list, an optional tree and a list of tag values that starts out unloaded. It has only
 * getters and setters. Getters return the live fields, so edits to a returned list change the
 * folder itself.
 */
package com.valvalor.srv.folder.pub.objects.folder;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;

import java.util.ArrayList;
import java.util.List;

public class HGFolder extends HGObject {

	private HGFolderRef ref;
	private String name;
	private HGUserRef userRef;
	private HGRepositoryRef repositoryRef;
	private HGFindQuery query;
	
	/**
	 * Starts empty rather than null, so callers can iterate or add without a null check.
	 * setTagList replaces the whole list reference.
	 */
	private List<HGFolderTag> tagList = new ArrayList<HGFolderTag>();
	/**
	 * Null until set; unlike the lists, the tree gets no default.
	 */
	private HGFolderTreeNode tree = null;
	
	/**
	 * Kept apart from tagValueList because an empty list cannot tell "not loaded yet" from "loaded
	 * with no values". setTagValueList does not change this flag, so callers must set both.
	 */
	private boolean tagValueListLoaded = false;
	private List<HGFolderTagValue> tagValueList = new ArrayList<HGFolderTagValue>();
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public HGUserRef getUserRef() {
		return userRef;
	}
	public void setUserRef(HGUserRef userRef) {
		this.userRef = userRef;
	}
	public HGFindQuery getQuery() {
		return query;
	}
	public void setQuery(HGFindQuery query) {
		this.query = query;
	}
	public HGFolderRef getRef() {
		return ref;
	}
	public void setRef(HGFolderRef ref) {
		this.ref = ref;
	}
	public HGRepositoryRef getRepositoryRef() {
		return repositoryRef;
	}
	public void setRepositoryRef(HGRepositoryRef repositoryRef) {
		this.repositoryRef = repositoryRef;
	}
	public List<HGFolderTag> getTagList() {
		return tagList;
	}
	public void setTagList(List<HGFolderTag> tagList) {
		this.tagList = tagList;
	}
	public HGFolderTreeNode getTree() {
		return tree;
	}
	public void setTree(HGFolderTreeNode tree) {
		this.tree = tree;
	}
	public boolean isTagValueListLoaded() {
		return tagValueListLoaded;
	}
	public void setTagValueListLoaded(boolean tagValueListLoaded) {
		this.tagValueListLoaded = tagValueListLoaded;
	}
	public List<HGFolderTagValue> getTagValueList() {
		return tagValueList;
	}
	public void setTagValueList(List<HGFolderTagValue> tagValueList) {
		this.tagValueList = tagValueList;
	}


}
