/*
 * Holds the state of the storage screen: the selected item, the document being stored, list
 * display options, and defaults for the target repository and folder. It starts on the storage
 * list item with decomposition NONE, no column type and no defaults. The only logic is assignment.
 * The document data it holds carries its own folder data, separate from the default folder kept
 * here.
 */
package com.valvalor.client.bean;

import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;

public class HGStoreUniverseBean {
	private HGStoreSelectItemType selectionLevel0;
	/**
	 * The selected document, including its file, thumbnail and target folder; null until a
	 * document is set.
	 */
	private HGStoreDocumentData selectionLevel1;
	private int maximizeWindows;
	/**
	 * Null means no column type is set, so readers must check it before use.
	 */
	private HGColumnType listColumnType;
	private HGTagDecomposeType listDecomposeType;
	private HGRepositoryRef defaultRepositoryRef;
	/**
	 * Stored by reference, so later changes made through the same object show here too.
	 */
	private HGStoreFolderData defaultFolderData;
	
	public HGStoreUniverseBean() {
		selectionLevel0 = HGStoreSelectItemType.STORAGE_LIST;
		selectionLevel1 = null;
		maximizeWindows = 0;
		listColumnType = null;
		listDecomposeType = HGTagDecomposeType.NONE;
		defaultRepositoryRef = null;
		defaultFolderData = null;
	}

	public HGStoreSelectItemType getSelectionLevel0() {
		return selectionLevel0;
	}

	public void setSelectionLevel0(HGStoreSelectItemType selectionLevel0) {
		this.selectionLevel0 = selectionLevel0;
	}

	public HGStoreDocumentData getSelectionLevel1() {
		return selectionLevel1;
	}

	public void setSelectionLevel1(HGStoreDocumentData selectionLevel1) {
		this.selectionLevel1 = selectionLevel1;
	}

	public int getMaximizeWindows() {
		return maximizeWindows;
	}

	public void setMaximizeWindows(int maximizeWindows) {
		this.maximizeWindows = maximizeWindows;
	}

	public HGColumnType getListColumnType() {
		return listColumnType;
	}

	public void setListColumnType(HGColumnType listColumnType) {
		this.listColumnType = listColumnType;
	}

	public HGTagDecomposeType getListDecomposeType() {
		return listDecomposeType;
	}

	public void setListDecomposeType(HGTagDecomposeType listDecomposeType) {
		this.listDecomposeType = listDecomposeType;
	}

	public HGRepositoryRef getDefaultRepositoryRef() {
		return defaultRepositoryRef;
	}

	public void setDefaultRepositoryRef(HGRepositoryRef repositoryRef) {
		this.defaultRepositoryRef = repositoryRef;
	}

	public HGStoreFolderData getDefaultFolderData() {
		return defaultFolderData;
	}

	public void setDefaultFolderData(HGStoreFolderData folderData) {
		this.defaultFolderData = folderData;
	}
}
