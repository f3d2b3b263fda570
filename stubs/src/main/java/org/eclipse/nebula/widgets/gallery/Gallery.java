// Stand-in for the Nebula Gallery widget (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.widgets.gallery;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Canvas showing groups of items, laid out by a group renderer and drawn by an item renderer. It
 * scrolls with its vertical bar (content offset in translate), and a mouse press updates the
 * selection before other mouse listeners run (ctrl toggles, shift extends, arrows move it).
 */
public class Gallery extends Canvas {
	final List<GalleryItem> items = new ArrayList<GalleryItem>();
	private AbstractGalleryGroupRenderer groupRenderer;
	private AbstractGalleryItemRenderer itemRenderer;
	private final boolean multi;
	private boolean dirty;
	/** Anchor of shift ranges and arrow moves; a press on a selected item waiting for its release. */
	private GalleryItem anchor, pending;
	/** Scrolled offset of the content, in pixels. */
	protected int translate;

	public Gallery(Composite parent, int style) {
		super(parent, style);
		multi = (style & SWT.MULTI) != 0;
		setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		setGroupRenderer(new DefaultGalleryGroupRenderer());
		setItemRenderer(new DefaultGalleryItemRenderer());
		addListener(SWT.Paint, e -> paint(e.gc));
		addListener(SWT.Resize, e -> updateScrollBarsProperties());
		addListener(SWT.MouseDown, this::mouseDown);
		addListener(SWT.MouseUp, e -> {
			if (pending != null)
				select(pending);
			pending = null;
		});
		addListener(SWT.DragDetect, e -> pending = null);
		addListener(SWT.KeyDown, this::keyDown);
		ScrollBar bar = getVerticalBar();
		if (bar != null)
			bar.addListener(SWT.Selection, e -> {
				translate = bar.getSelection();
				redraw();
			});
	}

	public void setGroupRenderer(AbstractGalleryGroupRenderer renderer) {
		groupRenderer = renderer;
		renderer.gallery = this;
		changed();
	}

	public AbstractGalleryGroupRenderer getGroupRenderer() {
		return groupRenderer;
	}

	public void setItemRenderer(AbstractGalleryItemRenderer renderer) {
		itemRenderer = renderer;
		renderer.gallery = this;
		redraw();
	}

	public AbstractGalleryItemRenderer getItemRenderer() {
		return itemRenderer;
	}

	/** Marks the layout as stale: items, groups or renderer changed. */
	void changed() {
		dirty = true;
		redraw();
	}

	/** Lays the groups out again and fits the vertical bar and translate to the content height. */
	protected void updateScrollBarsProperties() {
		dirty = false;
		Rectangle area = getClientArea();
		int height = 0;
		GC gc = new GC(this);
		for (GalleryItem group : items)
			height += groupRenderer.layout(gc, group, height, area.width);
		gc.dispose();
		translate = Math.max(0, Math.min(translate, height - area.height));
		ScrollBar bar = getVerticalBar();
		if (bar != null)
			bar.setValues(translate, 0, Math.max(1, height), Math.max(1, Math.min(area.height, height)), 20, Math.max(1, area.height));
		redraw();
	}

	void ensureLayout() {
		if (dirty)
			updateScrollBarsProperties();
	}

	private void paint(GC gc) {
		ensureLayout();
		Rectangle clip = gc.getClipping();
		gc.setBackground(getBackground());
		gc.fillRectangle(clip);
		for (GalleryItem group : items) {
			Rectangle g = group.getBounds();
			if (!g.intersects(clip))
				continue;
			groupRenderer.draw(gc, group, g);
			if (groupRenderer.isExpanded(group))
				for (GalleryItem item : group.items) {
					Rectangle r = item.getBounds();
					if (r.intersects(clip))
						itemRenderer.draw(gc, item, item.selected, r.x, r.y, r.width, r.height);
				}
		}
	}

	/** Items of the shown groups, in display order. */
	List<GalleryItem> shownItems() {
		List<GalleryItem> shown = new ArrayList<GalleryItem>();
		for (GalleryItem group : items)
			if (groupRenderer.isExpanded(group))
				shown.addAll(group.items);
		return shown;
	}

	public GalleryItem getItem(Point point) {
		ensureLayout();
		for (GalleryItem item : shownItems())
			if (item.getBounds().contains(point))
				return item;
		return null;
	}

	public GalleryItem getGroup(Point point) {
		ensureLayout();
		for (GalleryItem group : items)
			if (group.getBounds().contains(point))
				return group;
		return null;
	}

	public GalleryItem getItem(int index) {
		return items.get(index);
	}

	public GalleryItem[] getItems() {
		return items.toArray(new GalleryItem[0]);
	}

	public int getItemCount() {
		return items.size();
	}

	/** Selected items in display order. */
	public GalleryItem[] getSelection() {
		List<GalleryItem> selection = new ArrayList<GalleryItem>();
		for (GalleryItem group : items)
			for (GalleryItem item : group.items)
				if (item.selected)
					selection.add(item);
		return selection.toArray(new GalleryItem[0]);
	}

	public void setSelection(GalleryItem[] selection) {
		deselectAll();
		for (GalleryItem item : selection)
			setSelected(item, true, false);
	}

	public void selectAll() {
		for (GalleryItem group : items)
			for (GalleryItem item : group.items)
				setSelected(item, true, false);
	}

	public void deselectAll() {
		for (GalleryItem item : getSelection())
			setSelected(item, false, false);
	}

	protected void setSelected(GalleryItem item, boolean selected, boolean fireEvents) {
		if (selected && !multi)
			for (GalleryItem other : getSelection())
				other.selected = false;
		item.selected = selected;
		redraw();
		if (fireEvents) {
			Event event = new Event();
			event.item = item;
			notifyListeners(SWT.Selection, event);
		}
	}

	private void select(GalleryItem item) {
		deselectAll();
		setSelected(item, true, true);
		anchor = item;
	}

	/** Scrolls so that the item is in view, opening its group. */
	public void showItem(GalleryItem item) {
		GalleryItem group = item.getParentItem();
		if (group != null && !groupRenderer.isExpanded(group))
			group.setExpanded(true);
		ensureLayout();
		int height = getClientArea().height;
		if (item.bounds.y < translate)
			translate = item.bounds.y;
		else if (item.bounds.y + item.bounds.height > translate + height)
			translate = item.bounds.y + item.bounds.height - height;
		updateScrollBarsProperties();
	}

	private void mouseDown(Event e) {
		setFocus();
		pending = null;
		GalleryItem item = getItem(new Point(e.x, e.y));
		if (item == null) {
			GalleryItem group = getGroup(new Point(e.x, e.y));
			if ((group == null || !groupRenderer.mouseDown(group, e.x, e.y)) && (e.stateMask & SWT.MODIFIER_MASK) == 0)
				deselectAll();
		} else if (multi && (e.stateMask & SWT.MOD1) != 0) {
			setSelected(item, !item.selected, true);
			anchor = item;
		} else if (multi && (e.stateMask & SWT.MOD2) != 0 && anchor != null && !anchor.isDisposed()) {
			List<GalleryItem> shown = shownItems();
			int to = shown.indexOf(item), from = Math.max(shown.indexOf(anchor), 0);
			deselectAll();
			for (int i = Math.min(from, to); i <= Math.max(from, to); i++)
				setSelected(shown.get(i), true, true);
		} else if (item.selected)
			pending = e.button == 1 ? item : null; // kept for a drag of the selection; narrowed on release
		else
			select(item);
	}

	private void keyDown(Event e) {
		int columns = groupRenderer.columns;
		int step = e.keyCode == SWT.ARROW_LEFT ? -1 : e.keyCode == SWT.ARROW_RIGHT ? 1
				: e.keyCode == SWT.ARROW_UP ? -columns : e.keyCode == SWT.ARROW_DOWN ? columns : 0;
		if (step == 0)
			return;
		GalleryItem[] selection = getSelection();
		GalleryItem from = anchor != null && anchor.selected ? anchor : selection.length > 0 ? selection[0] : null;
		GalleryItem next = groupRenderer.getNextItem(from, step);
		if (next != null) {
			select(next);
			showItem(next);
		}
	}
}
