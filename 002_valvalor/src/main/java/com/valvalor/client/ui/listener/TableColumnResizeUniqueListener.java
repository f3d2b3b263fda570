/*
 * Stretches one column to the table's client width on every table resize, optionally keeping a
 * fixed number of pixels free.
 */
package com.valvalor.client.ui.listener;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

// listener resizing a single column to the table's client width
public class TableColumnResizeUniqueListener implements ControlListener {
  private Table table = null;
  private TableColumn column = null;
  /**
   * Null means no margin, and the column takes the whole client width with no lower bound.
   */
  private Integer reduceSize = null;

  // Constructor
  public TableColumnResizeUniqueListener(Table table, TableColumn column) {
    this.table = table;
    this.column = column;
  }

  // Constructor
  public TableColumnResizeUniqueListener(Table table, TableColumn column, Integer reduceSize) {
    this.table = table;
    this.column = column;
    this.reduceSize = reduceSize;
  }

  @Override
  public void controlMoved(ControlEvent e) {
    ;
  }

  @Override
  public void controlResized(ControlEvent e) {
    Rectangle r = table.getClientArea();
    // With reduceSize 50 and a 300-pixel area the column gets 250; the floor of 10 means a
    // 40-pixel area gives 10 rather than -10.
    if (reduceSize == null) column.setWidth(r.width);
    else column.setWidth(Math.max(10, r.width - reduceSize));
  }
}
