package com.valvalor.client.ui.utils.widgets.gallery;

import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.swt.widgets.Composite;

/**
 * Gallery that tolerates null items on selection and display
 * 
 *
 */
public class HGGallery extends Gallery {

    /**
     *  Build the gallery
     * 
     * @param parent parent composite
     * @param style style
     */
    public HGGallery(Composite parent, int style) {
        super(parent, style);
    }

    /**
     * Select an item
     * 
     * @param item item to select
     * @param selected if the item is selected
     * 
     * @param fireEvents fire events
     */
    @Override
    protected void setSelected(GalleryItem item, boolean selected, boolean fireEvents) {
        // Null items are ignored, so selection calls with no item have no effect.
        if ((item == null))
            return;
        
        super.setSelected(item, selected, fireEvents);
    }

    /**
     * Show the item
     * 
     * @param item item to show
     */
    @Override
    public void showItem(GalleryItem item) {
        // With no item to show, the view scrolls back to the top: the offset goes to 0, the scroll
        // bars are recomputed and the gallery repaints.
        if(item == null) {
            // try to reset the gallery
            translate = 0;
            updateScrollBarsProperties();
            redraw();
        } else {
            super.showItem(item);
        }
        
    }
}
