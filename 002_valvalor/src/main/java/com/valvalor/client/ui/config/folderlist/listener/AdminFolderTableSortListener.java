/*
 * Handles clicks on the admin folder table's column headers. It works out the new sort column and
 * direction and passes them to HGConfigUniverseAction.sortFolderList. It then updates the table's
 * sort indicator and has the composite reload the folder list.
 */
package com.valvalor.client.ui.config.folderlist.listener;

import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.folderlist.HGFolderListComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Listener appellé suite au tri par colonnes de la table.
 *
 */
public class AdminFolderTableSortListener implements Listener {

	private HGFolderListComposite composite;
	private Table table;

	public AdminFolderTableSortListener(HGFolderListComposite composite, Table table) {
		this.composite = composite;
		this.table = table;
	}

	public void handleEvent(Event e) {
		TableColumn sortColumn = table.getSortColumn();
		TableColumn currentColumn = (TableColumn) e.widget;
		int dir = table.getSortDirection();
		// Clicking the column that is already sorted flips its direction: UP becomes DOWN, and
		// anything else, including no direction, becomes UP. Clicking another column makes it the
		// sort column and starts it at UP.
		if (sortColumn == currentColumn) {
			dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
		} else {
			table.setSortColumn(currentColumn);
			dir = SWT.UP;
		}
		HGColumnSortedType type = dir == SWT.UP ? HGColumnSortedType.UP : HGColumnSortedType.DOWN;
		new HGConfigUniverseAction().sortFolderList((HGColumnType) currentColumn.getData(), type);
		table.setSortDirection(dir);
		composite.loadFolderList();
	}

}
