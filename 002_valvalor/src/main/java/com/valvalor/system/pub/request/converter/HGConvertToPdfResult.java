/*
 * Result of a PDF conversion that adds file-name content to the common result fields; it is null
 * until set.
 */
package com.valvalor.system.pub.request.converter;

import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.generic.HGResult;

public class HGConvertToPdfResult extends HGResult {

	private HGFileNameContent content;

	public HGFileNameContent getContent() {
		return content;
	}

	public void setContent(HGFileNameContent content) {
		this.content = content;
	}

}
