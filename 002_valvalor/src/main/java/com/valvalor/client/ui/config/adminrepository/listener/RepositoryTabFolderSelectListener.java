/*
 * Maps the selected tab of the repository tab folder to a tab constant and reports it to the
 * parent repository composite. The folder's parent must be an HGRepositoryComposite for the cast
 * to work.
 */
package com.valvalor.client.ui.config.adminrepository.listener;

import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.config.adminrepository.HGRepositoryComposite;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class RepositoryTabFolderSelectListener extends SelectionAdapter
{
	private CTabFolder folder = null;

	public RepositoryTabFolderSelectListener(CTabFolder folder)
	{
		this.folder = folder;
	}

	public void widgetSelected(SelectionEvent event)
	{
		// Any index outside 0 to 3, such as -1 when no tab is selected, falls back to INFO.
		HGColumnType tab = HGColumnType.ADMIN_REPOSITORY_TABFOLDER_INFO;
		// Positions run info, storage, tag, right, so reordering the tabs requires changing this
		// mapping.
		int index = folder.getSelectionIndex();
		if (index == 0)
		{
			tab = HGColumnType.ADMIN_REPOSITORY_TABFOLDER_INFO;
		}
		else if (index == 1)
		{
			tab = HGColumnType.ADMIN_REPOSITORY_TABFOLDER_STORAGE;
		}
		else if (index == 2)
		{
			tab = HGColumnType.ADMIN_REPOSITORY_TABFOLDER_TAG;
		}
		else if (index == 3)
		{
			tab = HGColumnType.ADMIN_REPOSITORY_TABFOLDER_RIGHT;
		}
		((HGRepositoryComposite) folder.getParent()).tabFolderSelect(tab, false);
	}
}
