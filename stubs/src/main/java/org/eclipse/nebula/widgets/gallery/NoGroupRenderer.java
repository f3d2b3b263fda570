// Stand-in for the Nebula Gallery widget (not on any package registry, only on a p2 update site): written from its callers.
package org.eclipse.nebula.widgets.gallery;

import org.eclipse.swt.graphics.GC;

/** Shows the items of every group with no group title. */
public class NoGroupRenderer extends AbstractGalleryGroupRenderer {
	private boolean alwaysExpanded;

	/** When set, items show even in groups that are not expanded. */
	public void setAlwaysExpanded(boolean alwaysExpanded) {
		this.alwaysExpanded = alwaysExpanded;
		changed();
	}

	@Override
	int getTitleHeight(GC gc) {
		return 0;
	}

	@Override
	boolean isExpanded(GalleryItem group) {
		return alwaysExpanded || group.isExpanded();
	}
}
