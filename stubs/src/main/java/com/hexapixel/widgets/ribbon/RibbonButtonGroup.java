// Stand-in for the hexapixel ribbon widget library (not on any package registry): written from its callers.
package com.hexapixel.widgets.ribbon;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;

/** Stack of small buttons inside a ribbon group, three rows to a column. */
public class RibbonButtonGroup {
	static final int ROWS = 3;

	final RibbonGroup group;
	final List<RibbonButton> buttons = new ArrayList<RibbonButton>();
	RibbonTooltip tooltip;

	public RibbonButtonGroup(RibbonGroup parent) {
		group = parent;
		parent.children.add(this);
	}

	public void setToolTip(RibbonTooltip tooltip) {
		this.tooltip = tooltip;
	}

	/** Lays the buttons out in columns from x (drawing them when asked) and returns the width used. */
	int paint(GC gc, int x, int y, boolean draw) {
		int width = 0;
		for (int start = 0; start < buttons.size(); start += ROWS) {
			int end = Math.min(start + ROWS, buttons.size()), column = 0;
			for (int i = start; i < end; i++)
				column = Math.max(column, buttons.get(i).width(gc, false));
			for (int i = start; draw && i < end; i++)
				buttons.get(i).paint(gc, x + width, y + (i - start) * RibbonButton.ROW, column, RibbonButton.ROW - 2, false);
			width += column + 2;
		}
		return Math.max(0, width - 2);
	}
}
