/*
 * Reacts to a disk tree: a default selection expands or collapses the chosen item, and a plain
 * selection change has the storage composite refresh its disk menu.
 */
package com.valvalor.client.ui.config.adminrepository.listener;

import com.valvalor.client.ui.config.adminrepository.HGRepositoryStorageComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

public class AdminDiskInfoSelectionListener implements SelectionListener
{
	private HGRepositoryStorageComposite storageComposite;

	public AdminDiskInfoSelectionListener(HGRepositoryStorageComposite storageComposite)
	{
		this.storageComposite = storageComposite;
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
		// The event item can be null, so it is checked before its expanded state is flipped.
		TreeItem current = (TreeItem) event.item;
		if (current != null)
		{
			current.setExpanded(!current.getExpanded());
		}
	}

	public void widgetSelected(SelectionEvent event)
	{
		// Runs on each selection change so the menu follows the current selection.
		storageComposite.refreshDiskMenu();
	}
}
