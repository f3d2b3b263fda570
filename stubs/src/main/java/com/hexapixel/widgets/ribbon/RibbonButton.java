// Stand-in for the hexapixel ribbon widget library (not on any package registry): written from its callers.
package com.hexapixel.widgets.ribbon;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;

import com.hexapixel.widgets.generic.ImageCache;

/**
 * Ribbon button. Style 0 is a toggle (kept selected, one per ButtonSelectGroup), style 1 a button
 * with an arrow and a menu, any other style a push button. A push button is selected while pressed.
 */
public class RibbonButton {
	static final int ROW = 24;

	final RibbonTabFolder folder;
	final RibbonGroup group;
	final RibbonButtonGroup buttonGroup;
	final int style;
	private Image image, disabledImage;
	private String name;
	private final List<SelectionListener> listeners = new ArrayList<SelectionListener>();
	private ButtonSelectGroup selectGroup;
	private Menu menu;
	RibbonTooltip tooltip;
	boolean enabled = true, selected;
	Rectangle bounds;

	public RibbonButton(RibbonGroup parent, Image image, String name, int style) {
		this(parent.tab.folder, parent, null, image, name, style);
		parent.children.add(this);
	}

	public RibbonButton(RibbonButtonGroup parent, Image image, String name, int style) {
		this(parent.group.tab.folder, parent.group, parent, image, name, style);
		parent.buttons.add(this);
	}

	RibbonButton(RibbonTabFolder folder, RibbonGroup group, RibbonButtonGroup buttonGroup, Image image, String name, int style) {
		this.folder = folder;
		this.group = group;
		this.buttonGroup = buttonGroup;
		this.image = image;
		this.name = name == null ? "" : name;
		this.style = style;
	}

	public void addSelectionListener(SelectionListener listener) {
		listeners.add(listener);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		redraw();
	}

	public void setImage(Image image) {
		this.image = image;
		redraw();
	}

	public void setDisabledImage(Image image) {
		disabledImage = image;
		redraw();
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
		redraw();
	}

	public void setToolTip(RibbonTooltip tooltip) {
		this.tooltip = tooltip;
	}

	public void setButtonSelectGroup(ButtonSelectGroup group) {
		if (selectGroup != null)
			selectGroup.remove(this);
		selectGroup = group;
		group.add(this);
	}

	public void setSelected(boolean selected) {
		if (selected && selectGroup != null)
			selectGroup.select(this);
		this.selected = selected;
		redraw();
	}

	public boolean isSelected() {
		return selected;
	}

	/** Bounds in the tab folder's coordinates, null until the button has been drawn. */
	public Rectangle getBounds() {
		return bounds;
	}

	public Menu getMenu() {
		if (menu == null || menu.isDisposed())
			menu = new Menu(folder);
		return menu;
	}

	/** Pops the menu up under the button. */
	public void showMenu() {
		Menu m = getMenu();
		if (bounds != null)
			m.setLocation(folder.toDisplay(bounds.x, bounds.y + bounds.height));
		m.setVisible(true);
	}

	void redraw() {
		if (!folder.isDisposed())
			folder.redraw();
	}

	void click() {
		if (style == 0)
			setSelected(selectGroup != null || !selected);
		Event event = new Event();
		event.widget = folder;
		event.display = folder.getDisplay();
		event.data = this;
		SelectionEvent e = new SelectionEvent(event);
		for (SelectionListener l : new ArrayList<SelectionListener>(listeners))
			l.widgetSelected(e);
	}

	RibbonTooltip tip() {
		if (tooltip != null)
			return tooltip;
		if (buttonGroup != null && buttonGroup.tooltip != null)
			return buttonGroup.tooltip;
		return group == null ? null : group.tooltip;
	}

	private Rectangle imageSize(boolean big) {
		return image != null ? image.getBounds() : new Rectangle(0, 0, big ? 32 : 16, big ? 32 : 16);
	}

	/** The label on one line, or on two lines split at the space nearest the middle for a big button. */
	private String[] lines(GC gc, boolean big) {
		if (name.length() == 0)
			return new String[0];
		int space = -1;
		for (int i = 0; i < name.length(); i++)
			if (name.charAt(i) == ' ' && (space < 0 || Math.abs(i - name.length() / 2) < Math.abs(space - name.length() / 2)))
				space = i;
		if (!big || space < 0 || gc.textExtent(name).x < 60)
			return new String[] { name };
		return new String[] { name.substring(0, space), name.substring(space + 1) };
	}

	int width(GC gc, boolean big) {
		int text = 0;
		for (String line : lines(gc, big))
			text = Math.max(text, gc.textExtent(line).x);
		int arrow = style == 1 ? 10 : 0;
		if (big)
			return Math.max(Math.max(imageSize(big).width, text), 36) + 10;
		return imageSize(big).width + (text > 0 ? text + 6 : 0) + arrow + 8;
	}

	void paint(GC gc, int x, int y, int w, int h, boolean big) {
		bounds = new Rectangle(x, y, w, h);
		boolean down = selected || folder.pressed == this;
		if (enabled && (down || folder.hover == this)) {
			gc.setBackground(RibbonTabFolder.color(down ? RibbonTabFolder.SELECTED : RibbonTabFolder.HOVER));
			gc.fillRoundRectangle(x, y, w, h, 5, 5);
			gc.setForeground(RibbonTabFolder.color(RibbonTabFolder.BUTTON_BORDER));
			gc.drawRoundRectangle(x, y, w - 1, h - 1, 5, 5);
		}
		Image img = enabled || image == null ? image : disabledImage != null ? disabledImage : ImageCache.getDisabledImage(image);
		Rectangle size = imageSize(big);
		int lineHeight = gc.getFontMetrics().getHeight();
		gc.setForeground(folder.getDisplay().getSystemColor(enabled ? SWT.COLOR_BLACK : SWT.COLOR_DARK_GRAY));
		gc.setBackground(gc.getForeground());
		if (big) {
			if (img != null)
				gc.drawImage(img, x + (w - size.width) / 2, y + 4);
			int ty = y + 6 + size.height;
			for (String line : lines(gc, big)) {
				gc.drawText(line, x + (w - gc.textExtent(line).x) / 2, ty, true);
				ty += lineHeight;
			}
			if (style == 1)
				arrow(gc, x + w / 2, ty + 3);
		} else {
			if (img != null)
				gc.drawImage(img, x + 4, y + (h - size.height) / 2);
			gc.drawText(name, x + 10 + size.width, y + (h - lineHeight) / 2, true);
			if (style == 1)
				arrow(gc, x + w - 9, y + h / 2 - 1);
		}
	}

	private static void arrow(GC gc, int x, int y) {
		gc.fillPolygon(new int[] { x - 3, y, x + 4, y, x, y + 4 });
	}
}
