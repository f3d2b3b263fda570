/*
 * Sets a fixed preview mode on the preview composite that contains the given source-file
 * composite.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.ui.store.sourcefile.HGSourceFileComposite;
import com.valvalor.client.ui.store.sourcefile.HGSourceFilePreviewComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class SelectPreviewModeListener implements SelectionListener {
    private HGSourceFileComposite composite = null;
    private HGDocumentViewMode viewMode;
    public SelectPreviewModeListener(HGSourceFileComposite composite, HGDocumentViewMode viewMode) {
	this.composite = composite;
	this.viewMode = viewMode;
    }
    public void widgetDefaultSelected(SelectionEvent event) {
    }
    /**
     * The preview composite is taken to be the grandparent of the composite; the cast throws
     * ClassCastException if the widget tree differs.
     */
    public void widgetSelected(SelectionEvent event) {
	((HGSourceFilePreviewComposite)composite.getParent().getParent()).setPreviewMode(viewMode);
    }
}
