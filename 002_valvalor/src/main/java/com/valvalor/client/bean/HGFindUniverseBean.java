/*
 * Holds the state of the search screen: the selected search item, the chosen result preview, the
 * target repository, the structured or full-text query, the results and grouping options. It has
 * no logic, and each value is read and written independently through its accessors. It starts on
 * the full-text search item with decomposition NONE and every other reference null.
 */
package com.valvalor.client.bean;

import com.valvalor.client.constant.HGFindSelectItemType;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryPreview;

import java.util.List;

public class HGFindUniverseBean {
	private HGFindSelectItemType selectionLevel0;
	/**
	 * A single previewed result, null until one is set.
	 */
	private HGWrapPreview selectionLevel1;
	private int maximizeWindows;
	private HGRepository repository;
	/**
	 * A structured query and a full-text operator are held side by side. Nothing here clears one
	 * when the other is set, so callers decide which one applies.
	 */
	private HGFindQuery query;
	private HGFindFulltextOperator fulltextQuery;
	/**
	 * Null until results are stored, unlike an empty list, so callers check for null before
	 * iterating.
	 */
	private List<HGWrapPreview> wrapPreviewList;
	private HGTag groupTag;
	private HGTagDecomposeType decomposeTagType;
	/**
	 * Boxed so that null means unset. Auto-unboxing a null value throws NullPointerException.
	 */
	private Integer wrapMaxNumber;
	private Integer consultPosition;
	/**
	 * Null until filled, and kept separate from the single repository above.
	 */
	private List<HGRepositoryPreview> repositoryPreviewList;
	
	public HGFindUniverseBean() {
		selectionLevel0 = HGFindSelectItemType.FIND_FULLTEXT;
		selectionLevel1 = null;
		maximizeWindows = 0;
		repository = null;
		query = null;
		fulltextQuery = null;
		wrapPreviewList = null;
		groupTag = null;
		decomposeTagType = HGTagDecomposeType.NONE;
		wrapMaxNumber = null;
		consultPosition = null;
		repositoryPreviewList = null;
	}

	public HGFindSelectItemType getSelectionLevel0() {
		return selectionLevel0;
	}

	public void setSelectionLevel0(HGFindSelectItemType selectionLevel0) {
		this.selectionLevel0 = selectionLevel0;
	}

	public HGWrapPreview getSelectionLevel1() {
		return selectionLevel1;
	}

	public void setSelectionLevel1(HGWrapPreview selectionLevel1) {
		this.selectionLevel1 = selectionLevel1;
	}

	public int getMaximizeWindows() {
		return maximizeWindows;
	}

	public void setMaximizeWindows(int maximizeWindows) {
		this.maximizeWindows = maximizeWindows;
	}

	public HGRepository getRepository() {
		return repository;
	}

	public void setRepository(HGRepository repository) {
		this.repository = repository;
	}

	public HGFindQuery getQuery() {
		return query;
	}

	public void setQuery(HGFindQuery query) {
		this.query = query;
	}

	public List<HGWrapPreview> getWrapPreviewList() {
		return wrapPreviewList;
	}

	public void setWrapPreviewList(List<HGWrapPreview> wrapPreviewList) {
		this.wrapPreviewList = wrapPreviewList;
	}

	public HGTag getGroupTag() {
		return groupTag;
	}

	public void setGroupTag(HGTag groupTag) {
		this.groupTag = groupTag;
	}

	public HGTagDecomposeType getDecomposeTagType() {
		return decomposeTagType;
	}

	public void setDecomposeTagType(HGTagDecomposeType decomposeTagType) {
		this.decomposeTagType = decomposeTagType;
	}

	public Integer getWrapMaxNumber() {
		return wrapMaxNumber;
	}

	public void setWrapMaxNumber(Integer wrapMaxNumber) {
		this.wrapMaxNumber = wrapMaxNumber;
	}

	public Integer getConsultPosition() {
		return consultPosition;
	}

	public void setConsultPosition(Integer consultPosition) {
		this.consultPosition = consultPosition;
	}

	public List<HGRepositoryPreview> getRepositoryPreviewList() {
		return repositoryPreviewList;
	}

	public void setRepositoryPreviewList(
			List<HGRepositoryPreview> repositoryPreviewList) {
		this.repositoryPreviewList = repositoryPreviewList;
	}

	public HGFindFulltextOperator getFulltextQuery() {
		return fulltextQuery;
	}

	public void setFulltextQuery(HGFindFulltextOperator fulltextQuery) {
		this.fulltextQuery = fulltextQuery;
	}
}
