package com.valvalor.client.ui.listener;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;

// listener toggling the selection of all items in a Table
public class TableColumnSelectAllItemListener implements SelectionListener {
  private Table table = null;

  // Constructor
  public TableColumnSelectAllItemListener(Table table) {
    this.table = table;
  }

  public void widgetDefaultSelected(SelectionEvent e) {
    ;
  }

  // Deselects everything if all items are selected, otherwise selects all
  public void widgetSelected(SelectionEvent e) {
    if (table.getSelectionCount() == table.getItemCount()) table.deselectAll();
    else table.selectAll();
  }
}
