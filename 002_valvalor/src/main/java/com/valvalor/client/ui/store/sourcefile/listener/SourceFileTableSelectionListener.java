/*
 * Handles events from the source-file table. A single selection refreshes the composite's toolbar.
 * A default selection, such as a double-click or Enter, opens the row's document in the system
 * application for it and shows an error message when none opens it.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.store.sourcefile.HGSourceFileListComposite;
import com.valvalor.client.ui.utils.system.DocumentUtils;

import java.io.File;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class SourceFileTableSelectionListener implements SelectionListener {
    private HGSourceFileListComposite composite = null;
    public SourceFileTableSelectionListener(HGSourceFileListComposite composite) {
	this.composite = composite;
    }
    public void widgetDefaultSelected(SelectionEvent event) {
	// A default selection can arrive with no item, and rows with no attached data are ignored.
	if (null == event.item) return;
	HGStoreDocumentData data = (HGStoreDocumentData) event.item.getData();
	if (null == data) return;
	// A false result from showDocument is reported as no application being able to open the file.
	if (!DocumentUtils.showDocument(new File(data.getFileContent().getLocalFileName()))) ValvaLor.getHG().errorMessage(Messages.getString("msg.opendocument.noapp"));
    }
    public void widgetSelected(SelectionEvent event) {
	composite.refreshToolbar();
    }
}
