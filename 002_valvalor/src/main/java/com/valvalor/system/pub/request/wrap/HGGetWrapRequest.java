/*
 * Request for one wrap, addressed by an HGRepositoryRef and an HGDataRef, with a list of
 * HGDataType values and a withDocumentContent flag. The list starts as an empty ArrayList.
 * getDataTypeList returns that live list, so callers can add types in place, and it is null only
 * after setDataTypeList(null).
 */
package com.valvalor.system.pub.request.wrap;

import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;

import java.util.ArrayList;
import java.util.List;

public class HGGetWrapRequest extends HGRequest {

	private HGRepositoryRef   repositoryRef;
	private HGDataRef         wrapRef;
	private List<HGDataType>  dataTypeList = new ArrayList<HGDataType>();
	/**
	 * False by default; only setWithDocumentContent(true) turns it on.
	 */
	private boolean           withDocumentContent = false;

	public List<HGDataType> getDataTypeList() {
		return dataTypeList;
	}

	public void setDataTypeList(List<HGDataType> dataTypeList) {
		this.dataTypeList = dataTypeList;
	}

	public HGRepositoryRef getRepositoryRef() {
		return repositoryRef;
	}

	public void setRepositoryRef(HGRepositoryRef repositoryRef) {
		this.repositoryRef = repositoryRef;
	}

	public HGDataRef getWrapRef() {
		return wrapRef;
	}

	public void setWrapRef(HGDataRef wrapRef) {
		this.wrapRef = wrapRef;
	}

	public boolean isWithDocumentContent() {
		return withDocumentContent;
	}

	public void setWithDocumentContent(boolean withDocumentContent) {
		this.withDocumentContent = withDocumentContent;
	}

}
