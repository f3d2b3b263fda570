/*
 * Carries the tag values of a metadata content. The constructor sets the content type to METADATA.
 * The value list starts empty and the getter returns it directly, so additions land in this
 * object; the setter may replace it, even with null.
 */
package com.valvalor.srv.indexingMetadata.pub.objects.data.content;

import com.valvalor.srv.common.pub.objects.data.content.HGContent;
import com.valvalor.srv.common.pub.objects.data.content.HGContentType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;

import java.util.ArrayList;
import java.util.List;

public class HGMetaDataContent extends HGContent {

	private List<HGTagValue> tagValueList = new ArrayList<HGTagValue>();

	public HGMetaDataContent() {
		super();
		setType(HGContentType.METADATA);
	}

	public List<HGTagValue> getTagValueList() {
		return tagValueList;
	}

	public void setTagValueList(List<HGTagValue> tagValueList) {
		this.tagValueList = tagValueList;
	}

}
