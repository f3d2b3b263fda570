// Stand-in for the hexapixel ribbon widget library (not on any package registry): written from its callers.
package com.hexapixel.widgets.ribbon;

/** Title and text shown as the hover tooltip of a ribbon group or button. */
public class RibbonTooltip {
	private final String title;
	private final String text;

	public RibbonTooltip(String title, String text) {
		this.title = title;
		this.text = text;
	}

	/** Tooltip text: title, then text on a second line; null when both are empty. */
	String getToolTipText() {
		String s = (title == null ? "" : title) + (text == null || text.length() == 0 ? "" : (title == null ? "" : "\n") + text);
		return s.length() == 0 ? null : s;
	}
}
