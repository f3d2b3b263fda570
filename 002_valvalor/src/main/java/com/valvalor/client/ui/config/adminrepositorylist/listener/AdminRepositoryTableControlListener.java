/*
 * Saves the admin repository table's column layout into the connected user's configuration. One
 * instance is attached to each column, and SWT calls it when that column is moved or resized, so
 * positions and widths are written under ADMIN_REPOSITORY_TABLE as the user changes them.
 */
package com.valvalor.client.ui.config.adminrepositorylist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class AdminRepositoryTableControlListener implements ControlListener {

  private Table table;
  private TableColumn column;

  public AdminRepositoryTableControlListener(Table table, TableColumn column) {
    this.table = table;
    this.column = column;
  }

  /**
   * The table must have at least three columns. getColumnOrder returns, for each display position,
   * the creation index of the column shown there, and entries 0 to 2 are stored for name,
   * description and state.
   */
  public void controlMoved(ControlEvent event) {
    HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
    int[] order = this.table.getColumnOrder();
    config.setTableColumnOrder(HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_NAME, order[0]);
    config.setTableColumnOrder(HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_DESCRIPTION, order[1]);
    config.setTableColumnOrder(HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_STATE, order[2]);
  }

  public void controlResized(ControlEvent event) {
    // The column's data must hold its HGColumnType, because that value keys the stored width.
    ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTableColumnSize(HGTableType.ADMIN_REPOSITORY_TABLE, (HGColumnType) this.column.getData(), column.getWidth());
  }

}
