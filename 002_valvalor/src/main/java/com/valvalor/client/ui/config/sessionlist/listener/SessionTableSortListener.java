package com.valvalor.client.ui.config.sessionlist.listener;

import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.sessionlist.HGSessionListComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Listener to sort the session list table data.
 */
public class SessionTableSortListener implements Listener 
{
	// Attributes
	private HGSessionListComposite 	composite;
	private Table					table;

	/**
	 * Constructor used to initialise the listener with the correct attributes.
	 * 
	 * @param composite the session list composite.
	 * @param table the session table.
	 */
	public SessionTableSortListener(HGSessionListComposite composite, Table table) 
	{
		this.composite	= composite;
		this.table 		= table;
	}

	@Override
	public void handleEvent(Event event) 
	{
		// Get the current sort column and the new one.
		TableColumn sortColumn = table.getSortColumn();
		TableColumn currentColumn = (TableColumn) event.widget;

		// Calculate the new table sort (Ascending or descending).
		int dir = table.getSortDirection();

		// Clicking the sorted column again flips the direction, and any other direction becomes
		// UP. A newly clicked column always starts ascending.
		if (sortColumn == currentColumn) 
		{
			dir = ((dir == SWT.UP) ? SWT.DOWN : SWT.UP);
		} 
		else 
		{
			table.setSortColumn(currentColumn);
			dir = SWT.UP;
		}

		// Set the new column sorted.
		HGColumnSortedType sort = (dir == SWT.UP) ? HGColumnSortedType.UP : HGColumnSortedType.DOWN;
		// Column data must be an HGColumnType. The sort is recorded before the reload below, so
		// the reloaded list uses it.
		new HGConfigUniverseAction().sortSessionList((HGColumnType) currentColumn.getData(), sort);
		
		// Apply new column sort to the table.
		table.setSortDirection(dir);

		// Reload session list to print the new data.
		composite.loadSessionList();
	}

}
