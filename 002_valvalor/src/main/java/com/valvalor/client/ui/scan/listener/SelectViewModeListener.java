/*
 * Applies one table view mode to a given scan details composite when a radio menu item becomes
 * checked; the composite and mode are set at construction.
 */
package com.valvalor.client.ui.scan.listener;

import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ui.scan.HGScanDetailsComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Classe réagissant à la gestion du mode d'affichage des listes de fichiers/documents scannés
 * 
 * @see HGScanDetailsComposite
 */
public class SelectViewModeListener implements SelectionListener {

	private HGScanDetailsComposite composite = null;
	private HGTableViewMode viewMode = null;
	
	public SelectViewModeListener(HGScanDetailsComposite composite, HGTableViewMode viewMode) {
		this.composite = composite;
		this.viewMode = viewMode;
	}
	
	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void  widgetDefaultSelected(SelectionEvent e) {
	}

	/**
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void  widgetSelected(SelectionEvent e) {
		// The event widget is cast to MenuItem, so this listener only works on menu items. Events
		// for an item that lost its check are ignored, so a radio switch applies only the new
		// mode.
		if (!((MenuItem) e.widget).getSelection()) {
			return;
		}
		composite.setViewMode(viewMode);
	}
	
}
