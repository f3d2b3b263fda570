// Stand-in for the hexapixel ribbon widget library (not on any package registry): written from its callers.
package com.hexapixel.widgets.ribbon;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import com.hexapixel.widgets.generic.ColorCache;
import com.hexapixel.widgets.generic.CursorCache;

/**
 * Ribbon drawn on one canvas: a row of tabs (and a help button at the right), and under it the
 * visible groups of the selected tab, laid out again at every paint. A click on a tab goes through
 * selectTab; a double click on a tab folds the ribbon down to its tab row or unfolds it.
 */
public class RibbonTabFolder extends Canvas implements MouseListener {
	static final int TAB_HEIGHT = 24, BODY_HEIGHT = 100;
	static final int BACK = 0xBFDBFF, BODY = 0xDBE6F4, BODY_END = 0xC4D7EE, GROUP = 0xD5E3F4, GROUP_TITLE = 0xC1D8F0,
			BORDER = 0x8DB2E3, TEXT = 0x15428B, HOVER = 0xFFE796, SELECTED = 0xFFBD69, BUTTON_BORDER = 0xDBA550;

	final List<RibbonTab> tabs = new ArrayList<RibbonTab>();
	private RibbonTab selectedTab;
	private RibbonButton helpButton;
	private boolean minimized;
	RibbonButton hover, pressed;

	public RibbonTabFolder(Composite parent, int style) {
		super(parent, style);
		addMouseListener(this);
		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.MouseMove, e -> hover(e.x, e.y));
		addListener(SWT.MouseExit, e -> hover(-1, -1));
	}

	static Color color(int rgb) {
		return ColorCache.getColor(rgb >> 16, (rgb >> 8) & 255, rgb & 255);
	}

	public RibbonTab getSelectedTab() {
		return selectedTab;
	}

	/** Selects the tab: the selected tab changes first, then the old tab and the new one are told. */
	public void selectTab(RibbonTab tab) {
		RibbonTab old = selectedTab;
		selectedTab = tab;
		if (old != null && old != tab)
			old.setSelected(false);
		tab.setSelected(true);
		layout();
	}

	public RibbonButton getHelpButton() {
		return helpButton;
	}

	/** Sets the image of the help button at the right of the tab row, making the button if needed. */
	public void setHelpImage(Image image) {
		if (helpButton == null)
			helpButton = new RibbonButton(this, null, null, image, null, SWT.PUSH);
		else
			helpButton.setImage(image);
		redraw();
	}

	/** Lays the groups out again (hidden ones take no room) and repaints. */
	@Override
	public void layout() {
		redraw();
	}

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		return new Point(wHint == SWT.DEFAULT ? 400 : wHint, hHint == SWT.DEFAULT ? TAB_HEIGHT + (minimized ? 1 : BODY_HEIGHT) : hHint);
	}

	private boolean showsBody() {
		return !minimized && selectedTab != null;
	}

	private void paint(GC gc) {
		Rectangle area = getClientArea();
		gc.setBackground(color(BACK));
		gc.fillRectangle(0, 0, area.width, TAB_HEIGHT);
		if (showsBody()) {
			gc.setForeground(color(BODY));
			gc.setBackground(color(BODY_END));
			gc.fillGradientRectangle(0, TAB_HEIGHT, area.width, BODY_HEIGHT, true);
			gc.setForeground(color(BORDER));
			gc.drawLine(0, TAB_HEIGHT, area.width, TAB_HEIGHT);
			gc.drawLine(0, TAB_HEIGHT + BODY_HEIGHT - 1, area.width, TAB_HEIGHT + BODY_HEIGHT - 1);
		}
		int x = 6, textY = (TAB_HEIGHT - gc.getFontMetrics().getHeight()) / 2 + 1;
		for (RibbonTab tab : tabs) {
			int w = gc.textExtent(tab.text).x + 24;
			tab.bounds = new Rectangle(x, 3, w, TAB_HEIGHT - 3);
			if (tab == selectedTab) {
				gc.setBackground(color(BODY));
				gc.fillRoundRectangle(x, 3, w, TAB_HEIGHT + 4, 6, 6);
				gc.setForeground(color(BORDER));
				gc.drawRoundRectangle(x, 3, w, TAB_HEIGHT + 4, 6, 6);
				gc.fillRectangle(x + 1, TAB_HEIGHT - 2, w - 1, showsBody() ? 4 : 2);
			}
			gc.setForeground(color(TEXT));
			gc.drawText(tab.text, x + 12, textY, true);
			x += w + 2;
		}
		if (helpButton != null) {
			int w = helpButton.width(gc, false);
			helpButton.paint(gc, area.width - w - 4, 2, w, TAB_HEIGHT - 4, false);
		}
		if (showsBody()) {
			x = 4;
			for (RibbonGroup group : selectedTab.groups)
				if (group.isVisible())
					x += group.paint(gc, x, TAB_HEIGHT + 3, BODY_HEIGHT - 6) + 4;
		}
	}

	private RibbonTab tabAt(int x, int y) {
		for (RibbonTab tab : tabs)
			if (tab.bounds != null && tab.bounds.contains(x, y))
				return tab;
		return null;
	}

	private RibbonGroup groupAt(int x, int y) {
		if (showsBody())
			for (RibbonGroup group : selectedTab.groups)
				if (group.isVisible() && group.bounds != null && group.bounds.contains(x, y))
					return group;
		return null;
	}

	private RibbonButton buttonAt(int x, int y) {
		if (helpButton != null && helpButton.bounds != null && helpButton.bounds.contains(x, y))
			return helpButton;
		RibbonGroup group = groupAt(x, y);
		if (group != null)
			for (Object child : group.children) {
				List<?> buttons = child instanceof RibbonButtonGroup ? ((RibbonButtonGroup) child).buttons : List.of(child);
				for (Object b : buttons)
					if (b instanceof RibbonButton && ((RibbonButton) b).bounds != null && ((RibbonButton) b).bounds.contains(x, y))
						return (RibbonButton) b;
			}
		return null;
	}

	/** Highlights the button under the mouse and shows the tooltip of the button or group there. */
	private void hover(int x, int y) {
		RibbonButton button = buttonAt(x, y);
		if (button != hover) {
			hover = button;
			setCursor(button != null && button.enabled ? CursorCache.getCursor(SWT.CURSOR_HAND) : null);
			redraw();
		}
		RibbonGroup group = groupAt(x, y);
		RibbonTooltip tip = button != null ? button.tip() : group != null ? group.tooltip : null;
		String text = tip == null ? null : tip.getToolTipText();
		if (!Objects.equals(text, getToolTipText()))
			setToolTipText(text);
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (e.button != 1)
			return;
		RibbonTab tab = tabAt(e.x, e.y);
		if (tab != null) {
			selectTab(tab);
			return;
		}
		RibbonButton button = buttonAt(e.x, e.y);
		if (button != null && button.enabled) {
			pressed = button;
			if (button.style != 0)
				button.selected = true;
			redraw();
		}
	}

	/** Ends a press: a release over the pressed button clicks it. */
	@Override
	public void mouseUp(MouseEvent e) {
		RibbonButton button = pressed;
		pressed = null;
		if (button == null)
			return;
		if (button.style != 0)
			button.selected = false;
		redraw();
		if (button.bounds.contains(e.x, e.y))
			button.click();
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		if (tabAt(e.x, e.y) == null)
			return;
		minimized = !minimized;
		getParent().layout(true);
		redraw();
	}
}
