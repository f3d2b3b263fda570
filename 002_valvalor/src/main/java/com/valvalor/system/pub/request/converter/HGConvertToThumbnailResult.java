/*
 * Result of a thumbnail conversion that adds byte content to the common result fields; it is null
 * until set.
 */
package com.valvalor.system.pub.request.converter;

import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.common.pub.objects.generic.HGResult;

public class HGConvertToThumbnailResult extends HGResult {

	private HGByteContent content;

	public HGByteContent getContent() {
		return content;
	}

	public void setContent(HGByteContent content) {
		this.content = content;
	}
}
