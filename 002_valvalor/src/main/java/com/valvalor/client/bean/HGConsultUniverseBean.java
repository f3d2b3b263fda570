/*
 * Carries the state of the consultation screen: a four-level selection that goes from folder mode
 * to folder, then its tag values, then one previewed item. It also holds the current query with
 * its results, grouping options and drag-and-drop data. It only stores values, and no method
 * depends on another, so callers choose the order in which fields are filled. Most references
 * start null and must be checked before use. The anomaly list and the dragged-preview list are the
 * only ones created empty.
 */
package com.valvalor.client.bean;

import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;

import java.util.ArrayList;
import java.util.List;

public class HGConsultUniverseBean {
	private HGFolderMode selectionLevel0;
	private HGFolder selectionLevel1;
	/**
	 * Several tag values can be selected at this level at once. The field stays null until set,
	 * rather than holding an empty list.
	 */
	private List<HGFolderTagValue> selectionLevel2;
	private HGWrapPreview selectionLevel3;
	/**
	 * Plain int that starts at 0; any other value comes from callers.
	 */
	private int maximizeWindows;
	private HGRepositoryRef queryRepositoryRef;
	private HGFolder queryFolder;
	private HGFolderTagValue queryFolderTagValue;
	private HGFindFulltextOperator fulltextQuery;
	private List<HGAnomaly> searchAnomalyList;
	/**
	 * Null until a result list is stored, which is distinct from an empty result list, so check
	 * for null before iterating.
	 */
	private List<HGWrapPreview> wrapPreviewList;
	private HGTag groupTag;
	private HGTagDecomposeType decomposeTagType;
	/**
	 * Boxed Integer so that null can mean no value set. Unboxing a null into an int throws
	 * NullPointerException, and the same holds for consultPosition.
	 */
	private Integer wrapMaxNumber;
	private Integer consultPosition;
	/**
	 * Drag source and drop event are int codes that start at 0. The dragged previews collect in
	 * dragWrapPreviewList, which is created empty so items can be added without a null check.
	 */
	private int dragSource;									//Propriete(s) pour Drag & Drop
	private List<HGWrapPreview> dragWrapPreviewList;
	private int dropEvent;
	/**
	 * Same folder data type the storage screen uses, so a drop can carry a folder along with its
	 * tag values.
	 */
	private HGStoreFolderData dropFolderData;
	
	public HGConsultUniverseBean() {
		selectionLevel0 = null;
		selectionLevel1 = null;
		selectionLevel2 = null;
		selectionLevel3 = null;
		maximizeWindows = 0;
		queryRepositoryRef = null;
		queryFolder = null;
		queryFolderTagValue = null;
		fulltextQuery = null;
		searchAnomalyList = new ArrayList<HGAnomaly>();
		wrapPreviewList = null;
		groupTag = null;
		// Starts at NONE rather than null, so readers can compare against it directly.
		decomposeTagType = HGTagDecomposeType.NONE;
		wrapMaxNumber = null;
		consultPosition = null;
		dragSource = 0;
		dragWrapPreviewList = new ArrayList<HGWrapPreview>();
		dropEvent = 0;
		dropFolderData = null;
	}

	public HGFolderMode getSelectionLevel0() {
		return selectionLevel0;
	}

	public void setSelectionLevel0(HGFolderMode selectionLevel0) {
		this.selectionLevel0 = selectionLevel0;
	}

	public HGFolder getSelectionLevel1() {
		return selectionLevel1;
	}

	public void setSelectionLevel1(HGFolder selectionLevel1) {
		this.selectionLevel1 = selectionLevel1;
	}

	public List<HGFolderTagValue> getSelectionLevel2() {
		return selectionLevel2;
	}

	public void setSelectionLevel2(List<HGFolderTagValue> selectionLevel2) {
		this.selectionLevel2 = selectionLevel2;
	}

	public HGWrapPreview getSelectionLevel3() {
		return selectionLevel3;
	}

	public void setSelectionLevel3(HGWrapPreview selectionLevel3) {
		this.selectionLevel3 = selectionLevel3;
	}

	public int getMaximizeWindows() {
		return maximizeWindows;
	}

	public void setMaximizeWindows(int maximizeWindows) {
		this.maximizeWindows = maximizeWindows;
	}

	public HGRepositoryRef getQueryRepositoryRef() {
		return queryRepositoryRef;
	}

	public void setQueryRepositoryRef(HGRepositoryRef queryRepositoryRef) {
		this.queryRepositoryRef = queryRepositoryRef;
	}

	public HGFolder getQueryFolder() {
		return queryFolder;
	}

	public void setQueryFolder(HGFolder queryFolder) {
		this.queryFolder = queryFolder;
	}

	public HGFolderTagValue getQueryFolderTagValue() {
		return queryFolderTagValue;
	}

	public void setQueryFolderTagValue(HGFolderTagValue queryFolderTagValue) {
		this.queryFolderTagValue = queryFolderTagValue;
	}

	public HGFindFulltextOperator getFulltextQuery() {
		return fulltextQuery;
	}

	public void setFulltextQuery(HGFindFulltextOperator fulltextQuery) {
		this.fulltextQuery = fulltextQuery;
	}

	public List<HGAnomaly> getSearchAnomalyList() {
		return searchAnomalyList;
	}

	public void setSearchAnomalyList(List<HGAnomaly> searchAnomalyList) {
		this.searchAnomalyList = searchAnomalyList;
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

	public int getDragSource() {
		return dragSource;
	}

	public void setDragSource(int dragSource) {
		this.dragSource = dragSource;
	}

	public List<HGWrapPreview> getDragWrapPreviewList() {
		return dragWrapPreviewList;
	}

	public void setDragWrapPreviewList(List<HGWrapPreview> dragWrapPreviewList) {
		this.dragWrapPreviewList = dragWrapPreviewList;
	}

	public int getDropEvent() {
		return dropEvent;
	}

	public void setDropEvent(int dropEvent) {
		this.dropEvent = dropEvent;
	}

	public HGStoreFolderData getDropFolderData() {
		return dropFolderData;
	}

	public void setDropFolderData(HGStoreFolderData dropFolderData) {
		this.dropFolderData = dropFolderData;
	}
}
