/*
 * Saves the admin folder table's layout into the connected user's config as its columns are moved
 * or resized. One instance is attached per column, and each event reads the live table state and
 * writes it back through setTableColumnOrder or setTableColumnSize.
 */
package com.valvalor.client.ui.config.folderlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Listener appellé suite au déplacement ou redimensionnement de colonnes de la table.
 *
 */
public class AdminFolderTableControlListener implements ControlListener {

	private Table table;
	private TableColumn column;

	public AdminFolderTableControlListener(Table table, TableColumn column) {
		this.table = table;
		this.column = column;
	}

	public void controlMoved(ControlEvent e) {
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		// getColumnOrder gives, for each display position, the creation index of the column shown
		// there. Positions 0 to 2 are stored under the name, repository and auth types, so the
		// table needs at least three columns.
		int[] orders = table.getColumnOrder();
		config.setTableColumnOrder(HGTableType.ADMIN_FOLDER_TABLE, HGColumnType.ADMIN_FOLDER_TABLE_NAME, orders[0]);
		config.setTableColumnOrder(HGTableType.ADMIN_FOLDER_TABLE, HGColumnType.ADMIN_FOLDER_TABLE_REPOSITORY,
				orders[1]);
		config.setTableColumnOrder(HGTableType.ADMIN_FOLDER_TABLE, HGColumnType.ADMIN_FOLDER_TABLE_AUTH, orders[2]);
	}

	public void controlResized(ControlEvent e) {
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		// The column's data must be its HGColumnType, or this cast fails.
		HGColumnType colType = (HGColumnType) column.getData();
		int colSize = column.getWidth();
		config.setTableColumnSize(HGTableType.ADMIN_FOLDER_TABLE, colType, colSize);
	}
}
