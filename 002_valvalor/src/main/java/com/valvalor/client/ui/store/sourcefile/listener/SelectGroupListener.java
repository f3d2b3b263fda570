/*
 * Switches the source-file composite's grouping to a fixed column and tag decomposition when its
 * menu item becomes selected. Each instance is bound to one column and decomposition pair, so a
 * menu needs one listener per choice.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.store.sourcefile.HGSourceFileComposite;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

public class SelectGroupListener implements SelectionListener {
    private HGSourceFileComposite composite = null;
    private HGColumnType columnType = null;
    private HGTagDecomposeType decomposeTagType = HGTagDecomposeType.NONE;
    public SelectGroupListener(HGSourceFileComposite composite, HGColumnType columnType, HGTagDecomposeType decomposeTagType) {
	this.composite = composite;
	this.columnType = columnType;
	this.decomposeTagType = decomposeTagType;
    }
    public void widgetDefaultSelected(SelectionEvent event) {
    }
    public void widgetSelected(SelectionEvent event) {
	// SWT also fires selection on a radio or check item as it is deselected; returning early lets
	// only the newly selected item apply its grouping.
	if (!((MenuItem) event.widget).getSelection()) return;
	composite.setGroupTag(columnType, decomposeTagType);
    }
}
