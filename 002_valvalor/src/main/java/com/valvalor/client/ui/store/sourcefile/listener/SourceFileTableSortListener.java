/*
 * Handles clicks on the source-file table headers. It works out the new sort column and direction,
 * asks HGStoreUniverseAction to sort the stored document list, then updates the header arrow and
 * reloads the rows through the composite.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.store.sourcefile.HGSourceFileListComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SourceFileTableSortListener implements Listener {
    private HGSourceFileListComposite composite = null;
    private Table table = null;
    public SourceFileTableSortListener(HGSourceFileListComposite composite, Table table) {
	this.composite = composite;
	this.table = table;
    }
    public void handleEvent(Event event) {
	TableColumn sortColumn = table.getSortColumn();
	TableColumn column = (TableColumn)event.widget;
	int dir = table.getSortDirection();
	// Clicking the current sort column flips its direction; clicking another column makes that
	// column the sort column, ascending. For example, a table sorted by name UP goes to name DOWN
	// on a click on name, or to size UP on a click on size.
	if (sortColumn == column) {
	    dir = (dir == SWT.UP) ? SWT.DOWN : SWT.UP;
	} else {
	    table.setSortColumn(column);
	    dir = SWT.UP;
	}
	// dir is always UP or DOWN here and is mapped onto the store's own enum.
	HGColumnSortedType sorted = (dir == SWT.UP) ? HGColumnSortedType.UP : HGColumnSortedType.DOWN;
	// sort the data based on column and direction
	new HGStoreUniverseAction().sortDocumentList((HGColumnType)column.getData(), sorted);
	// update data displayed in table
	table.setSortDirection(dir);
	// Sorting changes the stored list, not the table rows, so the rows must be reloaded to appear
	// in the new order.
	composite.loadFileList();
    }
}
