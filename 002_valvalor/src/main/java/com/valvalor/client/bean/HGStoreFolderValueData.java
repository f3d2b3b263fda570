/*
 * Wraps one tag value attached to a target folder, with its decomposition type and whether it
 * forms a sub-folder level. Only sub-folder values are added to the path built by
 * HGStoreFolderData.getFolderFullName.
 */
package com.valvalor.client.bean;

import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;

public class HGStoreFolderValueData {
	private HGTagValue tagValue;
	private HGTagDecomposeType tagDecomposeType;
	private boolean subFolderValue;				//Indicateur de folder dans un folder
	
	public HGStoreFolderValueData() {
		tagValue = null;
		// Defaults to NONE and false, so a new value is a plain tag value rather than a sub-folder
		// level.
		tagDecomposeType = HGTagDecomposeType.NONE;
		subFolderValue = false;
	}

	public HGTagValue getTagValue() {
		return tagValue;
	}

	public void setTagValue(HGTagValue tagValue) {
		this.tagValue = tagValue;
	}

	public HGTagDecomposeType getTagDecomposeType() {
		return tagDecomposeType;
	}

	public void setTagDecomposeType(HGTagDecomposeType tagDecomposeType) {
		this.tagDecomposeType = tagDecomposeType;
	}

	public boolean isSubFolderValue() {
		return subFolderValue;
	}

	public void setSubFolderValue(boolean subFolderValue) {
		this.subFolderValue = subFolderValue;
	}
}
