package com.valvalor.client.ui.utils.widgets.gallery;

import org.eclipse.nebula.widgets.gallery.DefaultGalleryGroupRenderer;
import org.eclipse.nebula.widgets.gallery.GalleryItem;

/**
 * Group renderer that returns no next item when there is no start item
 * 
 *
 */
public class HGDefaultGalleryGroupRenderer extends DefaultGalleryGroupRenderer {
    @Override
    public GalleryItem getNextItem(GalleryItem firstItem, int step) {
        // With no start item there is nothing to step from, so this returns null instead of
        // delegating.
        if(firstItem == null)
            return null;
            
        return super.getNextItem(firstItem, step);
    }

}
