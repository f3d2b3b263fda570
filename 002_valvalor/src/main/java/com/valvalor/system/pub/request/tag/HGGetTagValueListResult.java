package com.valvalor.system.pub.request.tag;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;

import java.util.List;

/**
 * The number of values found and, unless only the size was asked for, the values.
 */
public class HGGetTagValueListResult extends HGResult
{
	private Integer size;
	private List<HGTagValue> tagValueList;

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public List<HGTagValue> getTagValueList() {
		return tagValueList;
	}

	public void setTagValueList(List<HGTagValue> tagValueList) {
		this.tagValueList = tagValueList;
	}

}
