/*
 * Holds the tag definitions for metadata-configuration content. The constructor sets the content
 * type to METADATA_CONFIG. The tag list starts empty and the getter returns it directly, so
 * callers can add tags in place.
 */
package com.valvalor.srv.indexingMetadata.pub.objects.data.content;

import com.valvalor.srv.common.pub.objects.data.content.HGContent;
import com.valvalor.srv.common.pub.objects.data.content.HGContentType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;

import java.util.ArrayList;
import java.util.List;

public class HGMetaDataConfigContent extends HGContent {

	private List<HGTag> tagList = new ArrayList<HGTag>();

	public HGMetaDataConfigContent() {
		super();
		setType(HGContentType.METADATA_CONFIG);
	}
	
	public List<HGTag> getTagList() {
		return tagList;
	}

	public void setTagList(List<HGTag> tagList) {
		this.tagList = tagList;
	}

}
