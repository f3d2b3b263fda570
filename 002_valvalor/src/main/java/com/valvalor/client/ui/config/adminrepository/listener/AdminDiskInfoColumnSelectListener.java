/*
 * Toggles selection of the tree's top-level items and then has the storage composite rebuild its
 * disk menu so it matches the new selection. The listener holds the tree and the composite it was
 * built with, and reads nothing from the event itself.
 */
package com.valvalor.client.ui.config.adminrepository.listener;

import com.valvalor.client.ui.config.adminrepository.HGRepositoryStorageComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class AdminDiskInfoColumnSelectListener implements SelectionListener
{

	private HGRepositoryStorageComposite storageComposite = null;
	private Tree tree = null;

	public AdminDiskInfoColumnSelectListener(HGRepositoryStorageComposite storageComposite, Tree tree)
	{
		this.storageComposite = storageComposite;
		this.tree = tree;
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
	}

	public void widgetSelected(SelectionEvent event)
	{
		// Toggle: select every root item unless all roots are already selected
		int nbParent = 0;
		// Only selected items with no parent item are counted; selected child rows do not change
		// the count.
		TreeItem[] items = tree.getSelection();
		for (int i = 0; i < items.length; i++)
		{
			if (items[i].getParentItem() == null)
			{
				nbParent++;
			}
		}
		// getItemCount counts top-level items only. With 3 roots and 2 selected, all roots get
		// selected; with 3 of 3 selected, everything is deselected. An empty tree compares 0 with
		// 0 and so takes the deselect branch.
		if (nbParent != tree.getItemCount())
		{
			tree.setSelection(tree.getItems());
		}
		else
		{
			tree.deselectAll();
		}
		storageComposite.refreshDiskMenu();
	}
}
