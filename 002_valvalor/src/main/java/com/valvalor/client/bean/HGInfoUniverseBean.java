/*
 * Holds which item of the information screen is selected, starting on the version item; the setter
 * accepts any value, including null.
 */
package com.valvalor.client.bean;

import com.valvalor.client.constant.HGInfoSelectItemType;

public class HGInfoUniverseBean {
	private HGInfoSelectItemType selectionLevel0;
	
	public HGInfoUniverseBean() {
		selectionLevel0 = HGInfoSelectItemType.VERSION;
	}

	public HGInfoSelectItemType getSelectionLevel0() {
		return selectionLevel0;
	}

	public void setSelectionLevel0(HGInfoSelectItemType selectionLevel0) {
		this.selectionLevel0 = selectionLevel0;
	}
}
