package com.valvalor.system.pub.request.wrap;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * The number of documents found and their previews. The list starts empty; the service fills it in
 * place.
 */
public class HGFindWrapPreviewResult extends HGResult
{
	private Integer size;
	private List<HGWrapPreview> wrapPreviewList = new ArrayList<HGWrapPreview>();

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public List<HGWrapPreview> getWrapPreviewList() {
		return wrapPreviewList;
	}

}
