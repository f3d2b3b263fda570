// Stand-in for the Nebula Gallery widget (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.swt.graphics.GC;

/** List row: a square image on the left, the text and the second line (text 1) beside it. */
public class ListItemRenderer extends AbstractGalleryItemRenderer {
	@Override
	void draw(GC gc, GalleryItem item, boolean selected, int x, int y, int width, int height) {
		drawBackground(gc, selected, x, y, width, height);
		int size = height - 4, line = gc.getFontMetrics().getHeight(), lines = 0;
		drawImage(gc, item.getImage(), x + 2, y + 2, size, size);
		for (int i = 0; i < 2; i++)
			lines += item.getText(i).length() > 0 ? 1 : 0;
		int ty = y + (height - lines * line) / 2;
		for (int i = 0; i < 2; i++)
			if (item.getText(i).length() > 0) {
				gc.drawText(fit(gc, item.getText(i), width - size - 10), x + size + 8, ty, true);
				ty += line;
			}
	}
}
