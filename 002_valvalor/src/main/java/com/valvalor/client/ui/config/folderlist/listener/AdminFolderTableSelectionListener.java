package com.valvalor.client.ui.config.folderlist.listener;

import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.folderlist.HGFolderListComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener appelé suite à la sélection d'éléments de la table.
 *
 */
public class AdminFolderTableSelectionListener implements SelectionListener {

	private HGFolderListComposite composite = null;

	public AdminFolderTableSelectionListener(HGFolderListComposite composite) {
		this.composite = composite;
	}

	/**
	 * A double click opens the folder tab for the row's data.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		if (e.item == null) {
			// double click on an empty zone, nothing to do
			return;
		}
		new HGConfigUniverseAction().selectTab(HGConfigSelectItemType.FOLDER, e.item.getData());
	}

	/**
	 * A single click only updates the toolbar so its buttons match the current selection.
	 */
	public void widgetSelected(SelectionEvent e) {
		composite.refreshToolbar();
	}

}
