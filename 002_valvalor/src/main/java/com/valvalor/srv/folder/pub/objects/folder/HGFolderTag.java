/*
 * Data holder linking a folder to one tag through its own ref, the tag's ref, an int level and a
 * decompose type; it has only getters and setters.
 */
package com.valvalor.srv.folder.pub.objects.folder;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;

public class HGFolderTag extends HGObject{
	
	private HGFolderTagRef ref;
	private HGTagRef tagRef;
	/**
	 * A primitive int that defaults to 0. Nothing here checks its range or whether it is unique
	 * among a folder's tags.
	 */
	private int level;
	private HGTagDecomposeType decomposeType;

	
	public HGFolderTagRef getRef() {
		return ref;
	}
	public void setRef(HGFolderTagRef ref) {
		this.ref = ref;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public HGTagDecomposeType getDecomposeType() {
		return decomposeType;
	}
	public void setDecomposeType(HGTagDecomposeType decomposeType) {
		this.decomposeType = decomposeType;
	}
	public HGTagRef getTagRef() {
		return tagRef;
	}
	public void setTagRef(HGTagRef tagRef) {
		this.tagRef = tagRef;
	}
}
