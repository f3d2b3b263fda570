/*
 * Opens the folder tab for one folder when selected. The folder is given at construction and can
 * be swapped by setFolder, so one listener can follow a changing selection.
 */
package com.valvalor.client.ui.config.folderlist.listener;

import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class EditFolderListener implements SelectionListener {

	/**
	 * Folder à éditer.
	 */
	private HGFolder folder;

	public EditFolderListener(HGFolder folder) {
		this.folder = folder;
	}

	public void setFolder(HGFolder folder) {
		this.folder = folder;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		new HGConfigUniverseAction().selectTab(HGConfigSelectItemType.FOLDER, folder);
	}

}
