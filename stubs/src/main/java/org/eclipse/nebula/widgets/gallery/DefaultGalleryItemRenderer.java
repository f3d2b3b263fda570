// Stand-in for the Nebula Gallery widget (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.swt.graphics.GC;

/** Thumbnail cell: the image above, the text and the second line (text 1) centred under it. */
public class DefaultGalleryItemRenderer extends AbstractGalleryItemRenderer {
	@Override
	void draw(GC gc, GalleryItem item, boolean selected, int x, int y, int width, int height) {
		drawBackground(gc, selected, x, y, width, height);
		int line = gc.getFontMetrics().getHeight(), lines = 0;
		for (int i = 0; i < 2; i++)
			lines += item.getText(i).length() > 0 ? 1 : 0;
		drawImage(gc, item.getImage(), x + 3, y + 3, width - 6, height - 8 - lines * line);
		int ty = y + height - 3 - lines * line;
		for (int i = 0; i < 2; i++)
			if (item.getText(i).length() > 0) {
				String text = fit(gc, item.getText(i), width - 4);
				gc.drawText(text, x + (width - gc.textExtent(text).x) / 2, ty, true);
				ty += line;
			}
	}
}
