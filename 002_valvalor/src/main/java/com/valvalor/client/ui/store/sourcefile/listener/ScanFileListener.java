/*
 * Opens the scanner window for one named device when the control is selected. The device name is
 * fixed at construction and passed unchanged to the manager from ScannerUtils.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.ui.utils.scanner.ScannerUtils;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ScanFileListener implements SelectionListener {
    private String deviceName = null;
    public ScanFileListener(String deviceName) {
	this.deviceName = deviceName;
    }
    public void widgetDefaultSelected(SelectionEvent event) {
    }
    public void widgetSelected(SelectionEvent event) {
	ScannerUtils.getScannerManager().openShell(deviceName);
    }
}
