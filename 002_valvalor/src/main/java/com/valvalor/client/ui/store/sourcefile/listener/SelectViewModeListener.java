/*
 * Applies a fixed table view mode to the source-file composite when the menu item this listener is
 * attached to becomes selected.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ui.store.sourcefile.HGSourceFileComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

public class SelectViewModeListener implements SelectionListener {
    private HGSourceFileComposite composite = null;
    private HGTableViewMode viewMode;
    public SelectViewModeListener(HGSourceFileComposite composite, HGTableViewMode viewMode) {
	this.composite = composite;
	this.viewMode = viewMode;
    }
    public void widgetDefaultSelected(SelectionEvent event) {
    }
    public void widgetSelected(SelectionEvent event) {
	// Deselection events of radio or check items are ignored, so only the item being turned on
	// changes the mode.
	if (!((MenuItem) event.widget).getSelection()) return;
	composite.setViewMode(viewMode);
    }
}
