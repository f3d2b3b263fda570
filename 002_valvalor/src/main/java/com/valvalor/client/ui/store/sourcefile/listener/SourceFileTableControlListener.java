/*
 * Saves the source-file table's layout into the connected user's config. The order of all five
 * columns is saved whenever a column moves, and the width of this instance's single column is
 * saved whenever it is resized. Changes are written straight into the config object that
 * getUserConnectedBean returns.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SourceFileTableControlListener implements ControlListener {
    private Table table = null;
    private TableColumn column = null;
    public SourceFileTableControlListener(Table table, TableColumn column) {
	this.table = table;
	this.column = column;
    }
    // this will be called when column was moved
    public void controlMoved(ControlEvent event) {
	HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
	// Element i of the array is the creation index of the column displayed at position i.
	int columnOrder[] = table.getColumnOrder();
	// Exactly five columns are expected; any other length leaves the saved order untouched.
	if ((null == columnOrder) || (columnOrder.length != 5)) return;
	config.setTableColumnOrder(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_NAME, columnOrder[0]);
	config.setTableColumnOrder(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_PATH, columnOrder[1]);
	config.setTableColumnOrder(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_DATE, columnOrder[2]);
	config.setTableColumnOrder(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_SIZE, columnOrder[3]);
	config.setTableColumnOrder(HGTableType.STORE_SOURCEFILE_TABLE, HGColumnType.STORE_SOURCEFILE_TABLE_FOLDER, columnOrder[4]);
    }
    // this will be called when column was resized
    public void controlResized(ControlEvent event) {
	// The column's data must hold its HGColumnType, because the width is stored under that type.
	ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTableColumnSize(HGTableType.STORE_SOURCEFILE_TABLE, (HGColumnType)column.getData(), column.getWidth());
    }
}
