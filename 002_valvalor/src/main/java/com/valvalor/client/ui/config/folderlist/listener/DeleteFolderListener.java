/*
 * Deletes a set of folders when its widget is selected, after the user confirms through askDelete.
 * The list is whatever setFolderList stored last, so the caller must update it before the
 * selection fires.
 */
package com.valvalor.client.ui.config.folderlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class DeleteFolderListener implements SelectionListener {

	/**
	 * Liste des folders à supprimer.
	 */
	private List<HGFolder> folderList;

	public DeleteFolderListener() {
	}

	public void setFolderList(List<HGFolder> folderList) {
		this.folderList = folderList;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		int rep = ValvaLor.getHG().askDelete();
		// Any answer other than YES cancels, and nothing is deleted.
		if (rep != SWT.YES) {
			return;
		}
		new HGConfigUniverseAction().deleteFolder(folderList);
	}

}
