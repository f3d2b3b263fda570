/*
 * Reloads the folder list through HGConfigUniverseAction each time its widget is selected; default
 * selection is ignored.
 */
package com.valvalor.client.ui.config.folderlist.listener;

import com.valvalor.client.ui.config.action.HGConfigUniverseAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class RefreshFolderListListener implements SelectionListener {

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		new HGConfigUniverseAction().refreshFolderList();
	}

}
