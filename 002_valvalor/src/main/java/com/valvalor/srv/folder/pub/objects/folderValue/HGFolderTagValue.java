/*
 * Node of a tree of folder tag values. It carries a tag value along with its folder tag ref,
 * decompose type, repository, query and level, plus a list of child nodes of the same type.
 * Children start out unloaded, as childTagValueListLoaded shows, so a tree can be filled one level
 * at a time. FolderService.getFolderTagValue takes one of these as its parent argument.
 */
package com.valvalor.srv.folder.pub.objects.folderValue;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTagRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTreeNode;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;

import java.util.ArrayList;
import java.util.List;

public class HGFolderTagValue extends HGObject{
	
	private HGFolderTagRef ref;
	
	private HGTagValue tagValue;
	
	/**
	 * Defaults to NONE rather than null, so a value whose type was never set still has one to
	 * compare against.
	 */
	private HGTagDecomposeType tagDecomposeType = HGTagDecomposeType.NONE;
	private HGRepositoryRef repositoryRef;
	private HGFindQuery query;
	/**
	 * Starts at 0. Nothing here ties it to the parent's level, so whoever builds the tree must set
	 * the depth.
	 */
	private int level = 0;
	/**
	 * The same lazy-load flag as on HGFolder: this flag, not an empty childTagValueList, tells
	 * whether the children were fetched. setChildTagValueList leaves it unchanged.
	 */
	private boolean childTagValueListLoaded = false;
	private List<HGFolderTagValue> childTagValueList = new ArrayList<HGFolderTagValue>();
	
	/**
	 * True unless a caller sets it otherwise.
	 */
	private boolean tagAuto = true;
	/**
	 * Null until set, like the tree on HGFolder.
	 */
	private HGFolderTreeNode tree = null;
	public HGFolderTagRef getRef() {
		return ref;
	}
	public void setRef(HGFolderTagRef ref) {
		this.ref = ref;
	}
	public List<HGFolderTagValue> getChildTagValueList() {
		return childTagValueList;
	}
	public void setChildTagValueList(List<HGFolderTagValue> childTagValueList) {
		this.childTagValueList = childTagValueList;
	}
	public HGTagValue getTagValue() {
		return tagValue;
	}
	public void setTagValue(HGTagValue tagValue) {
		this.tagValue = tagValue;
	}
	public HGTagDecomposeType getTagDecomposeType() {
		return tagDecomposeType;
	}
	public void setTagDecomposeType(HGTagDecomposeType tagDecomposeType) {
		this.tagDecomposeType = tagDecomposeType;
	}
	public HGFindQuery getQuery() {
		return query;
	}
	public void setQuery(HGFindQuery query) {
		this.query = query;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public boolean isChildTagValueListLoaded() {
		return childTagValueListLoaded;
	}
	public void setChildTagValueListLoaded(boolean childTagValueListLoaded) {
		this.childTagValueListLoaded = childTagValueListLoaded;
	}
	public HGRepositoryRef getRepositoryRef() {
		return repositoryRef;
	}
	public void setRepositoryRef(HGRepositoryRef repositoryRef) {
		this.repositoryRef = repositoryRef;
	}
	public boolean isTagAuto() {
		return tagAuto;
	}
	public void setTagAuto(boolean tagAuto) {
		this.tagAuto = tagAuto;
	}
	public HGFolderTreeNode getTree() {
		return tree;
	}
	public void setTree(HGFolderTreeNode tree) {
		this.tree = tree;
	}
}
