/*
 * Toggles the admin repository table's sort when a column header is clicked. It works out the new
 * direction, asks the config action to sort the repository list by that column's HGColumnType,
 * shows the arrow and reloads the list composite.
 */
package com.valvalor.client.ui.config.adminrepositorylist.listener;

import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.adminrepositorylist.HGRepositoryListComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class AdminRepositoryTableSortListener implements Listener {

  private HGRepositoryListComposite composite;
  private Table table;

  public AdminRepositoryTableSortListener(HGRepositoryListComposite composite, Table table) {
    this.composite = composite;
    this.table = table;
  }

  public void handleEvent(Event e) {

    // Determine new sort column and direction
    TableColumn sortColumn = this.table.getSortColumn();
    TableColumn currentColumn = (TableColumn) e.widget;
    int dir = this.table.getSortDirection();
    // Clicking the column that is already sorted flips UP to DOWN or DOWN to UP. Clicking any
    // other column, including when no column is sorted yet, makes it the sort column and starts at
    // UP.
    if (sortColumn == currentColumn) {
      dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
    } else {
      this.table.setSortColumn(currentColumn);
      dir = SWT.UP;
    }

    HGColumnSortedType type;
    if (dir == SWT.UP) {
      type = HGColumnSortedType.UP;
    } else {
      type = HGColumnSortedType.DOWN;
    }
    new HGConfigUniverseAction().sortRepositoryList((HGColumnType) currentColumn.getData(), type);

    // Show the sort direction indicator
    this.table.setSortDirection(dir);

    this.composite.loadRepositoryList();
  }
}
