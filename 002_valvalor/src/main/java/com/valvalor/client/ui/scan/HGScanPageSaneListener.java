package com.valvalor.client.ui.scan;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Selection listener whose click is routed to scanPage; default selection does nothing.
 */
public class HGScanPageSaneListener implements SelectionListener {

	private HGScanDetailsComposite composite = null;
	
	public HGScanPageSaneListener(HGScanDetailsComposite scanDetailsComposite) {
		this.composite = scanDetailsComposite;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	public void widgetSelected(SelectionEvent arg0) {
		this.scanPage();
	}

	private void scanPage() {
	}

}
