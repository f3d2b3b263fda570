// Stand-in for the Nebula Gallery widget (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.nebula.animation.movement.IMovement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Groups with a title bar (an arrow and the group text); a click on the bar opens or closes the
 * group. Groups open and close at once: the animation settings are accepted and not played.
 */
public class DefaultGalleryGroupRenderer extends AbstractGalleryGroupRenderer {
	private Color titleBackground, titleForeground;
	private Font font;

	public void setTitleBackground(Color color) {
		titleBackground = color;
	}

	public void setTitleForeground(Color color) {
		titleForeground = color;
	}

	public void setFont(Font font) {
		this.font = font;
		changed();
	}

	public void setAnimation(boolean animation) {
	}

	public void setAnimationOpenMovement(IMovement movement) {
	}

	public void setAnimationCloseMovement(IMovement movement) {
	}

	public void setAnimationLength(int length) {
	}

	@Override
	int getTitleHeight(GC gc) {
		gc.setFont(font != null ? font : gallery.getFont());
		return gc.getFontMetrics().getHeight() + 8;
	}

	@Override
	void draw(GC gc, GalleryItem group, Rectangle bounds) {
		gc.setFont(font != null ? font : gallery.getFont());
		gc.setBackground(titleBackground != null ? titleBackground : gallery.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(bounds.x, bounds.y, bounds.width, titleHeight - 2);
		gc.setForeground(titleForeground != null ? titleForeground : gallery.getDisplay().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
		gc.setBackground(gc.getForeground());
		int x = bounds.x + 10, y = bounds.y + (titleHeight - 2) / 2;
		gc.fillPolygon(group.isExpanded() ? new int[] { x - 4, y - 2, x + 4, y - 2, x, y + 3 } : new int[] { x - 2, y - 4, x + 3, y, x - 2, y + 4 });
		gc.drawText(group.getText(), bounds.x + 20, bounds.y + 3, true);
		gc.setFont(gallery.getFont());
	}

	@Override
	boolean mouseDown(GalleryItem group, int x, int y) {
		if (y >= group.getBounds().y + titleHeight)
			return false;
		group.setExpanded(!group.isExpanded());
		return true;
	}
}
