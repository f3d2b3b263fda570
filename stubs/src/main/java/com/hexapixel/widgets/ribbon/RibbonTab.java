// Stand-in for the hexapixel ribbon widget library (not on any package registry): written from its callers.
package com.hexapixel.widgets.ribbon;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;

/** Tab of a ribbon; the folder shows the groups of its selected tab. */
public class RibbonTab {
	final RibbonTabFolder folder;
	final String text;
	final List<RibbonGroup> groups = new ArrayList<RibbonGroup>();
	Rectangle bounds;

	public RibbonTab(RibbonTabFolder folder, String text) {
		this.folder = folder;
		this.text = text == null ? "" : text;
		folder.tabs.add(this);
		folder.redraw();
	}

	public RibbonTabFolder getTabFolder() {
		return folder;
	}

	/** Called by the folder when the tab is selected or deselected. */
	public void setSelected(boolean selected) {
		folder.redraw();
	}
}
