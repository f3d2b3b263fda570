/*
 * Lets the user pick one or more files in a native multi-select dialog and hands every readable
 * one, each wrapped in an HGStoreDocumentData, to HGStoreUniverseAction in a single batch call.
 * Cancelling the dialog adds nothing.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

public class AddFileListener implements SelectionListener {
    public void widgetDefaultSelected(SelectionEvent event) {
    }
    public void widgetSelected(SelectionEvent event) {
	// SWT.MULTI lets getFileNames return several names, all of them relative to the one filter
	// path read below.
	FileDialog dialog = new FileDialog(ValvaLor.getHG().getUI().getShell(), SWT.MULTI);
	dialog.setText(Messages.getString("msg.adddocument.selectfile"));
	// open returns null when the dialog is cancelled, so nothing is built or sent.
	if (dialog.open() == null) return;
	List<HGStoreDocumentData> dataList = new ArrayList<HGStoreDocumentData>();
	String path = dialog.getFilterPath();
	for (String fileName : dialog.getFileNames()) {
	    File file = new File(path, fileName);
	    // Unreadable files are skipped without a message, so the batch passed on may be empty.
	    if (!file.canRead()) continue;
	    HGStoreDocumentData data = new HGStoreDocumentData();
	    data.setFile(file);
	    dataList.add(data);
	}
	new HGStoreUniverseAction().addDocumentDataList(dataList);
    }
}
