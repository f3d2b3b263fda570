// Stand-in for the hexapixel ribbon widget library (not on any package registry): written from its callers.
package com.hexapixel.widgets.ribbon;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/** Titled box of buttons, button stacks and separators on a ribbon tab; hidden groups take no room. */
public class RibbonGroup {
	static final int TITLE = 18;

	final RibbonTab tab;
	final List<Object> children = new ArrayList<Object>();
	private final String text;
	private boolean visible = true;
	RibbonTooltip tooltip;
	Rectangle bounds;

	public RibbonGroup(RibbonTab tab, String text) {
		this(tab, text, null);
	}

	public RibbonGroup(RibbonTab tab, String text, RibbonTooltip tooltip) {
		this.tab = tab;
		this.text = text == null ? "" : text;
		this.tooltip = tooltip;
		tab.groups.add(this);
	}

	public void setTooltip(RibbonTooltip tooltip) {
		this.tooltip = tooltip;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		redraw();
	}

	public void redraw() {
		if (!tab.folder.isDisposed())
			tab.folder.redraw();
	}

	private int width(GC gc, Object child) {
		if (child instanceof RibbonButton)
			return ((RibbonButton) child).width(gc, true);
		if (child instanceof RibbonButtonGroup)
			return ((RibbonButtonGroup) child).paint(gc, 0, 0, false);
		return RibbonGroupSeparator.WIDTH;
	}

	/** Lays the group out at x, draws it and returns its width. */
	int paint(GC gc, int x, int y, int h) {
		int inner = 0;
		for (Object child : children)
			inner += width(gc, child) + 2;
		int w = Math.max(inner + 6, gc.textExtent(text).x + 16);
		bounds = new Rectangle(x, y, w, h);
		gc.setBackground(RibbonTabFolder.color(RibbonTabFolder.GROUP));
		gc.fillRoundRectangle(x, y, w, h, 6, 6);
		gc.setBackground(RibbonTabFolder.color(RibbonTabFolder.GROUP_TITLE));
		gc.fillRoundRectangle(x, y + h - TITLE, w, TITLE, 6, 6);
		gc.setForeground(RibbonTabFolder.color(RibbonTabFolder.BORDER));
		gc.drawRoundRectangle(x, y, w - 1, h - 1, 6, 6);
		gc.setForeground(RibbonTabFolder.color(RibbonTabFolder.TEXT));
		gc.drawText(text, x + (w - gc.textExtent(text).x) / 2, y + h - TITLE + (TITLE - gc.getFontMetrics().getHeight()) / 2, true);
		int cx = x + (w - inner) / 2 + 1, ch = h - TITLE - 3;
		for (Object child : children) {
			int cw = width(gc, child);
			if (child instanceof RibbonButton)
				((RibbonButton) child).paint(gc, cx, y + 2, cw, ch, true);
			else if (child instanceof RibbonButtonGroup)
				((RibbonButtonGroup) child).paint(gc, cx, y + 2, true);
			else
				((RibbonGroupSeparator) child).paint(gc, cx, y + 2, ch);
			cx += cw + 2;
		}
		return w;
	}
}
