/*
 * Bookmarks the folder held as the level-1 selection of the consult universe bean when the widget
 * is selected, and does nothing when no folder is selected.
 */
package com.valvalor.client.ui.consult.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class BookmarkListener implements SelectionListener {

	public BookmarkListener() {
	}
	
	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		
		// The folder is read from the shared bean at event time, not from state kept by this
		// listener.
		HGFolder selectionLevel1 = ValvaLor.getHGBean().getConsultUniverseBean().getSelectionLevel1();
		if (selectionLevel1 != null) {
			
			HGConsultUniverseAction action = new HGConsultUniverseAction();
			action.bookmarkFolder(selectionLevel1);
		}
	}

}
