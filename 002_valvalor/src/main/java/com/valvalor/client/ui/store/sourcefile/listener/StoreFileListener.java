/*
 * Lets the user pick exactly one file, adds it to the store if it is readable, and then opens the
 * storage tab on that entry through HGStoreUniverseAction.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

public class StoreFileListener implements SelectionListener {
    public void widgetDefaultSelected(SelectionEvent event) {
    }
    public void widgetSelected(SelectionEvent event) {
	// SWT.SINGLE limits the choice to one name, which is read with getFileName.
	FileDialog dialog = new FileDialog(ValvaLor.getHG().getUI().getShell(), SWT.SINGLE);
	dialog.setText(Messages.getString("msg.adddocument.selectuniquefile"));
	if (dialog.open() == null) return;
	String path = dialog.getFilterPath();
	String fileName = dialog.getFileName();
	File file = new File(path, fileName);
	// An unreadable file stops the action before anything is added or a tab is changed.
	if (!file.canRead()) return;
	HGStoreDocumentData data = new HGStoreDocumentData();
	data.setFile(file);
	List<HGStoreDocumentData> dataList = new ArrayList<HGStoreDocumentData>();
	dataList.add(data);
	new HGStoreUniverseAction().addDocumentDataList(dataList);
	// The same data object that was just added is passed, so the tab targets the entry created
	// from this file.
	new HGStoreUniverseAction().selectTab(HGStoreSelectItemType.STORAGE, data);
    }
}
