/*
 * Describes the folder a document is stored into: its reference, name, repository and tag values,
 * some of which mark sub-folder levels. getFolderFullName builds a display path from the name and
 * those sub-folder values, using WrapUtils for the value names. A flag, starting false, records
 * whether the data is complete for direct storage.
 */
package com.valvalor.client.bean;

import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;

import java.util.ArrayList;
import java.util.List;

public class HGStoreFolderData {
	private boolean completeForDirectStore;
	private HGFolderRef folderRef;
	private String folderName;
	private HGRepositoryRef folderRepositoryRef;
	private List<HGStoreFolderValueData> folderValueDataList;
	
	public HGStoreFolderData() {
		completeForDirectStore = false;
		folderRef = null;
		folderName = "";
		folderRepositoryRef = null;
		folderValueDataList = new ArrayList<HGStoreFolderValueData>();
	}
	
	public HGFolderRef getFolderRef() {
		return folderRef;
	}

	public void setFolderRef(HGFolderRef folderRef) {
		this.folderRef = folderRef;
	}

	public boolean isCompleteForDirectStore() {
		return completeForDirectStore;
	}

	public void setCompleteForDirectStore(boolean completeForDirectStore) {
		this.completeForDirectStore = completeForDirectStore;
	}

	public String getFolderName() {
		return folderName;
	}
	/**
	 * An empty name is returned unchanged. Otherwise it appends " / " and the tag value name for
	 * each sub-folder value, in list order, and skips all other values. For example, folder
	 * Invoices with sub-folder values A and B gives Invoices / A / B. A null name would throw, but
	 * the constructor starts it as an empty string.
	 */
	public String getFolderFullName() {
		if (folderName.length()<=0) return folderName;
		StringBuffer stringBuffer = new StringBuffer(folderName);
		for (HGStoreFolderValueData storeFolderValueData : folderValueDataList) {
			if (!storeFolderValueData.isSubFolderValue()) continue;
			stringBuffer.append(" / ");
			stringBuffer.append(WrapUtils.getTagValueName(storeFolderValueData));
		}
		return stringBuffer.toString();
	}
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	
	public HGRepositoryRef getFolderRepositoryRef() {
		return folderRepositoryRef;
	}
	public void setFolderRepositoryRef(HGRepositoryRef folderRepositoryRef) {
		this.folderRepositoryRef = folderRepositoryRef;
	}

	public List<HGStoreFolderValueData> getFolderValueDataList() {
		return folderValueDataList;
	}

	public void setFolderValueDataList(
			List<HGStoreFolderValueData> folderValueDataList) {
		this.folderValueDataList = folderValueDataList;
	}
}
