// Stand-in for the Nebula Gallery widget (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.widgets.gallery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

/** A gallery group (top level) or an item in a group: an image with a text and a second line (text 1). */
public class GalleryItem extends Item {
	final Gallery gallery;
	final List<GalleryItem> items = new ArrayList<GalleryItem>();
	private final GalleryItem parentItem;
	private String[] texts = new String[2];
	private boolean expanded;
	boolean selected;
	/** Bounds in the gallery content, before scrolling; set by the group renderer. */
	Rectangle bounds = new Rectangle(0, 0, 0, 0);

	public GalleryItem(Gallery parent, int style) {
		this(parent, style, parent.items.size());
	}

	public GalleryItem(Gallery parent, int style, int index) {
		super(parent, style);
		gallery = parent;
		parentItem = null;
		parent.items.add(index, this);
		gallery.changed();
	}

	public GalleryItem(GalleryItem parent, int style) {
		this(parent, style, parent.items.size());
	}

	public GalleryItem(GalleryItem parent, int style, int index) {
		super(parent, style);
		gallery = parent.gallery;
		parentItem = parent;
		parent.items.add(index, this);
		gallery.changed();
	}

	@Override
	protected void checkSubclass() {
	}

	@Override
	public void setText(String text) {
		super.setText(text);
		gallery.redraw();
	}

	public void setText(int index, String text) {
		if (index == 0) {
			setText(text);
			return;
		}
		if (index >= texts.length)
			texts = Arrays.copyOf(texts, index + 1);
		texts[index] = text;
		gallery.redraw();
	}

	public String getText(int index) {
		return index == 0 ? getText() : index < texts.length && texts[index] != null ? texts[index] : "";
	}

	@Override
	public void setImage(Image image) {
		super.setImage(image);
		gallery.redraw();
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		gallery.changed();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public GalleryItem getParentItem() {
		return parentItem;
	}

	public int getItemCount() {
		return items.size();
	}

	public GalleryItem getItem(int index) {
		return items.get(index);
	}

	public GalleryItem[] getItems() {
		return items.toArray(new GalleryItem[0]);
	}

	public int indexOf(GalleryItem item) {
		return items.indexOf(item);
	}

	/** Takes the item out of this group without disposing it. */
	public void remove(GalleryItem item) {
		items.remove(item);
		item.selected = false;
		gallery.changed();
	}

	/** Bounds in the gallery's coordinates (scrolling applied). */
	public Rectangle getBounds() {
		gallery.ensureLayout();
		return new Rectangle(bounds.x, bounds.y - gallery.translate, bounds.width, bounds.height);
	}

	@Override
	public void dispose() {
		if (isDisposed())
			return;
		for (GalleryItem item : getItems())
			item.dispose();
		(parentItem == null ? gallery.items : parentItem.items).remove(this);
		super.dispose();
		if (!gallery.isDisposed())
			gallery.changed();
	}
}
