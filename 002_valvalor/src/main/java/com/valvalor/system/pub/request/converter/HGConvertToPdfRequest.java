/*
 * Bundles the content to convert with its extension; the setters store what they get without
 * checks, so null or empty values pass through unchanged.
 */
package com.valvalor.system.pub.request.converter;

import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.generic.HGRequest;

/**
 * The file to convert and its extension; both start null.
 */
public class HGConvertToPdfRequest extends HGRequest
{
	/**
	 * The HGFileNameContent reference itself is kept, not a copy, so later changes to that object
	 * show through this request.
	 */
	private HGFileNameContent content;
	private String extention;

	public HGFileNameContent getContent() {
		return content;
	}

	public void setContent(HGFileNameContent content) {
		this.content = content;
	}

	public String getExtention() {
		return extention;
	}

	public void setExtention(String extention) {
		this.extention = extention;
	}

}
