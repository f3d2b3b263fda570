// Stand-in for the Nebula Gallery widget (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.widgets.gallery;

import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/** Lays a group out: an optional title, then its items in a grid of cells of itemWidth x itemHeight. */
public abstract class AbstractGalleryGroupRenderer {
	Gallery gallery;
	int minMargin = 2, itemWidth = 80, itemHeight = 80, titleHeight, columns = 1;
	boolean autoMargin;

	public void setMinMargin(int minMargin) {
		this.minMargin = minMargin;
		changed();
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
		changed();
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
		changed();
	}

	/** With auto margin, the spare width is shared out between the columns. */
	public void setAutoMargin(boolean autoMargin) {
		this.autoMargin = autoMargin;
		changed();
	}

	void changed() {
		if (gallery != null)
			gallery.changed();
	}

	/** Height of the group title, 0 for none. */
	abstract int getTitleHeight(GC gc);

	boolean isExpanded(GalleryItem group) {
		return group.isExpanded();
	}

	/** Draws the title of the group at bounds (gallery coordinates). */
	void draw(GC gc, GalleryItem group, Rectangle bounds) {
	}

	/** Handles a press on the group outside its items; true when it was used. */
	boolean mouseDown(GalleryItem group, int x, int y) {
		return false;
	}

	/** Lays the group and its items out from y in a gallery of the given width and returns its height. */
	int layout(GC gc, GalleryItem group, int y, int width) {
		titleHeight = getTitleHeight(gc);
		columns = Math.max(1, (width - minMargin) / (itemWidth + minMargin));
		int margin = autoMargin ? Math.max(minMargin, (width - columns * itemWidth) / (columns + 1)) : minMargin;
		int count = isExpanded(group) ? group.items.size() : 0, rows = (count + columns - 1) / columns;
		for (int i = 0; i < count; i++)
			group.items.get(i).bounds = new Rectangle(margin + (i % columns) * (itemWidth + margin),
					y + titleHeight + minMargin + (i / columns) * (itemHeight + minMargin), itemWidth, itemHeight);
		int height = titleHeight + (count > 0 ? rows * (itemHeight + minMargin) + minMargin : 0);
		group.bounds = new Rectangle(0, y, width, height);
		return height;
	}

	/** The shown item step places after (or before, when negative) the given one, kept in range. */
	public GalleryItem getNextItem(GalleryItem item, int step) {
		List<GalleryItem> shown = gallery.shownItems();
		if (shown.isEmpty())
			return null;
		int index = shown.indexOf(item);
		return shown.get(index < 0 ? 0 : Math.max(0, Math.min(shown.size() - 1, index + step)));
	}

	public void dispose() {
	}
}
