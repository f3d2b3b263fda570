/*
 * Applies one preview mode to a given scan details composite whenever the widget it listens to is
 * selected; both the composite and the mode are fixed at construction.
 */
package com.valvalor.client.ui.scan.listener;

import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.ui.scan.HGScanDetailsComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Classe réagissant à la gestion du mode de preview des listes de fichiers/documents scannés
 * 
 * @see HGScanDetailsComposite
 */
public class SelectPreviewModeListener implements SelectionListener {

	private HGScanDetailsComposite composite = null;
	private HGDocumentViewMode viewMode = null;
	
	/**
	 * The composite must not be null, since widgetSelected calls it directly.
	 */
	public SelectPreviewModeListener(HGScanDetailsComposite composite, HGDocumentViewMode viewMode) {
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
		// The mode is applied on every selection event, whatever the widget's own selection state.
		composite.setPreviewMode(viewMode);
	}
	
}
