/*
 * Groups, for one wrap, the metadata data item, a thumbmain element, the document's format and
 * storage info elements, and the wrap itself. Each field is null until set. No field here is
 * derived from another, so whoever fills the preview must keep the parts consistent with the wrap.
 * For example, the format element would be taken from the wrap's document data with
 * getElement(HGElementType.FORMAT) and cast to HGFormatElement.
 */
package com.valvalor.srv.common.pub.objects.wrap;

import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;
import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.storage.pub.objects.data.element.HGStorageInfoElement;

public class HGWrapPreview extends HGObject
{
	private HGData metadataData = null;	
	/**
	 * Elements are held by their concrete classes, so readers need no cast from HGElement.
	 */
	private HGThumbmainElement thumbmainElement = null;
	private HGFormatElement documentFormatElement = null;
	/**
	 * Its class comes from the storage package, unlike the other elements here.
	 */
	private HGStorageInfoElement documentStorageInfoElement = null; 
	/**
	 * Setting the wrap does not refresh the extracted fields above, nor does setting them change
	 * the wrap.
	 */
	private HGWrap wrap= null;

	public HGData getMetadataData() {
		return metadataData;
	}
	public void setMetadataData(HGData metadataData) {
		this.metadataData = metadataData;
	}

	

	public HGThumbmainElement getThumbmainElement() {
		return thumbmainElement;
	}
	public void setThumbmainElement(HGThumbmainElement thumbmainElement) {
		this.thumbmainElement = thumbmainElement;
	}
	public HGFormatElement getDocumentFormatElement() {
		return documentFormatElement;
	}
	public void setDocumentFormatElement(HGFormatElement documentFormatElement) {
		this.documentFormatElement = documentFormatElement;
	}
	public HGStorageInfoElement getDocumentStorageInfoElement() {
		return documentStorageInfoElement;
	}
	public void setDocumentStorageInfoElement(
			HGStorageInfoElement documentStorageInfoElement) {
		this.documentStorageInfoElement = documentStorageInfoElement;
	}
	public HGWrap getWrap() {
		return wrap;
	}
	public void setWrap(HGWrap wrap) {
		this.wrap = wrap;
	}
	
	
	

}
