// Stand-in for the Nebula Gallery widget (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/** Draws one item in its cell; selected items get the selection colours (the list's by default). */
public abstract class AbstractGalleryItemRenderer {
	Gallery gallery;
	private Color selectionBackground, selectionForeground;

	public void setSelectionBackgroundColor(Color color) {
		selectionBackground = color;
	}

	public void setSelectionForegroundColor(Color color) {
		selectionForeground = color;
	}

	abstract void draw(GC gc, GalleryItem item, boolean selected, int x, int y, int width, int height);

	public void dispose() {
	}

	/** Fills a selected cell and sets the text colour. */
	void drawBackground(GC gc, boolean selected, int x, int y, int width, int height) {
		if (selected) {
			gc.setBackground(selectionBackground != null ? selectionBackground : gallery.getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
			gc.fillRoundRectangle(x, y, width, height, 6, 6);
		}
		gc.setForeground(selected && selectionForeground != null ? selectionForeground
				: gallery.getDisplay().getSystemColor(selected ? SWT.COLOR_LIST_SELECTION_TEXT : SWT.COLOR_LIST_FOREGROUND));
	}

	/** Draws the image shrunk to fit the box (never enlarged), centred. */
	static void drawImage(GC gc, Image image, int x, int y, int width, int height) {
		if (image == null || width <= 0 || height <= 0)
			return;
		Rectangle size = image.getBounds();
		double scale = Math.min(1, Math.min((double) width / size.width, (double) height / size.height));
		int w = (int) (size.width * scale), h = (int) (size.height * scale);
		gc.setInterpolation(SWT.HIGH);
		gc.drawImage(image, 0, 0, size.width, size.height, x + (width - w) / 2, y + (height - h) / 2, w, h);
	}

	/** The text, cut with "..." to fit the width. */
	static String fit(GC gc, String text, int width) {
		if (gc.textExtent(text).x <= width)
			return text;
		int n = text.length();
		while (n > 0 && gc.textExtent(text.substring(0, n) + "...").x > width)
			n--;
		return text.substring(0, n) + "...";
	}
}
