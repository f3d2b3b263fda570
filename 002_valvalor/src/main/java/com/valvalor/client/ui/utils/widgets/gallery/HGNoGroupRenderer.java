package com.valvalor.client.ui.utils.widgets.gallery;

import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.nebula.widgets.gallery.NoGroupRenderer;

/**
 * Renderer without groups that returns no next item when there is no start item
 * 
 *
 */
public class HGNoGroupRenderer extends NoGroupRenderer {

    @Override
    public GalleryItem getNextItem(GalleryItem firstItem, int step) {
        // With no start item, navigation yields null instead of reaching the parent renderer.
        if (firstItem == null) {
            return null;
        }
        return super.getNextItem(firstItem, step);
    }

}
