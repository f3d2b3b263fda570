/*
 * Turns a tab switch in the folder editor into a column type and passes it, with false, to the
 * parent HGFolderComposite, so the tab folder's parent must be of that type.
 */
package com.valvalor.client.ui.config.folder.listener;

import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.config.folder.HGFolderComposite;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Folder modification composite item listener
 * 
 */
public class FolderTabFolderSelectListener extends SelectionAdapter {

	private CTabFolder folder = null;

	/**
	 * Constructor
	 * 
	 * @param folder
	 *            Folder's tab
	 */
	public FolderTabFolderSelectListener(CTabFolder folder) {
		this.folder = folder;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {

		// Index 0 keeps this info type, as does any index other than 1 and 2, such as -1 when no
		// tab is selected; 1 gives subfolder and 2 gives right.
		HGColumnType columnType = HGColumnType.ADMIN_FOLDER_TABLEFOLDER_INFO;
		int index = folder.getSelectionIndex();

		if (index == 0) {
			columnType = HGColumnType.ADMIN_FOLDER_TABLEFOLDER_INFO;
		} else if (index == 1) {
			columnType = HGColumnType.ADMIN_FOLDER_TABLEFOLDER_SUBFOLDER;
		} else if (index == 2) {
			columnType = HGColumnType.ADMIN_FOLDER_TABLEFOLDER_RIGHT;
		}
		((HGFolderComposite) folder.getParent()).tabFolderSelect(columnType,
				false);
	}
}
