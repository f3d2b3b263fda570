/*
 * Tree node holding a tag string and a set of child nodes, so a folder's tree is built by nesting
 * these nodes.
 */
package com.valvalor.srv.folder.pub.objects.folder;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

import java.util.HashSet;
import java.util.Set;

public class HGFolderTreeNode extends HGObject {

	private String tagString;
	/**
	 * A HashSet, so child order is not kept and duplicates are judged by the equals and hashCode
	 * the node inherits.
	 */
	private Set<HGFolderTreeNode> child = new HashSet<HGFolderTreeNode>();
	
	
	public String getTagString() {
		return tagString;
	}
	public void setTagString(String tagString) {
		this.tagString = tagString;
	}
	public Set<HGFolderTreeNode> getChild() {
		return child;
	}
	public void setChild(Set<HGFolderTreeNode> child) {
		this.child = child;
	}
}
