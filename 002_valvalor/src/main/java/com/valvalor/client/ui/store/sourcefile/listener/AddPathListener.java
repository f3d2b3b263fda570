/*
 * Adds the readable regular files found directly in one chosen directory to the store, without
 * descending into subfolders. The directory comes from a DirectoryDialog, and the whole batch goes
 * to HGStoreUniverseAction in one call.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;

public class AddPathListener implements SelectionListener {
    public void widgetDefaultSelected(SelectionEvent event) {
    }
    public void widgetSelected(SelectionEvent event) {
	DirectoryDialog dialog = new DirectoryDialog(ValvaLor.getHG().getUI().getShell());
	dialog.setText(Messages.getString("msg.adddocument.selectpath"));
	if (dialog.open() == null) return;
	List<HGStoreDocumentData> dataList = new ArrayList<HGStoreDocumentData>();
	// Once open has returned non-null, getFilterPath holds the directory the user chose.
	String path = dialog.getFilterPath();
	File[] files = new File(path).listFiles();
	// the directory may not be listable
	if (files == null) files = new File[0];
	for (File file : files) {
	    // Subdirectories and unreadable entries are skipped, so only the top level counts, and an
	    // empty folder yields an empty batch.
	    if (!file.isFile() || !file.canRead()) continue;
	    HGStoreDocumentData data = new HGStoreDocumentData();
	    data.setFile(file);
	    dataList.add(data);
	}
	new HGStoreUniverseAction().addDocumentDataList(dataList);
    }
}
