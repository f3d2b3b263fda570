// Stand-in for the hexapixel ribbon widget library (not on any package registry): written from its callers.
package com.hexapixel.widgets.ribbon;

import org.eclipse.swt.graphics.GC;

/** Vertical line between the buttons of a ribbon group. */
public class RibbonGroupSeparator {
	static final int WIDTH = 7;

	public RibbonGroupSeparator(RibbonGroup group) {
		group.children.add(this);
	}

	void paint(GC gc, int x, int y, int height) {
		gc.setForeground(RibbonTabFolder.color(RibbonTabFolder.BORDER));
		gc.drawLine(x + WIDTH / 2, y + 4, x + WIDTH / 2, y + height - 4);
	}
}
