/*
 * Result holding HGWrapPreview entries, unlike HGFindFulltextPreviewResult, which lists
 * HGRepositoryPreview.
 */
package com.valvalor.system.pub.request.fulltext;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.util.ArrayList;
import java.util.List;

public class HGFindNextFulltextPreviewResult extends HGResult {

	/**
	 * Starts empty; the getter returns the live list and the setter swaps it by reference.
	 */
	private List<HGWrapPreview> wrapPreviewList = new ArrayList<HGWrapPreview>();

	public List<HGWrapPreview> getWrapPreviewList() {
		return wrapPreviewList;
	}

	public void setWrapPreviewList(List<HGWrapPreview> wrapPreviewList) {
		this.wrapPreviewList = wrapPreviewList;
	}

}
