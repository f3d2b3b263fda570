/*
 * Saves the admin folder-user table's column layout into the connected user's configuration as the
 * user changes it. When any column moves, the table's current column order is read and its first
 * three entries are stored for the access, admin and repository column types. When the column
 * given at construction is resized, its width is stored under the HGColumnType held in that
 * column's data.
 */
package com.valvalor.client.ui.config.folder.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class AdminUserFolderTableControlListener implements ControlListener {

	private Table table = null;
	private TableColumn column = null;

	public AdminUserFolderTableControlListener(Table table,
			TableColumn column) {
		this.table = table;
		this.column = column;
	}

	public void controlMoved(ControlEvent event) {
		HGUserConnectedConfigData config = ValvaLor.getHGBean()
				.getUserConnectedBean().getConfig();
		// The table needs at least three columns here; each entry is a column's creation index,
		// listed in display order.
		int[] order = table.getColumnOrder();
		config.setTableColumnOrder(HGTableType.ADMIN_FOLDERUSER_TABLE,
				HGColumnType.ADMIN_FOLDERUSER_TABLE_ACCESS, order[0]);
		config.setTableColumnOrder(HGTableType.ADMIN_FOLDERUSER_TABLE,
				HGColumnType.ADMIN_FOLDERUSER_TABLE_ADMIN, order[1]);
		config.setTableColumnOrder(HGTableType.ADMIN_FOLDERUSER_TABLE,
				HGColumnType.ADMIN_FOLDERUSER_TABLE_REPOSITORY, order[2]);
	}

	public void controlResized(ControlEvent event) {
		ValvaLor.getHGBean().getUserConnectedBean().getConfig()
				.setTableColumnSize(HGTableType.ADMIN_FOLDERUSER_TABLE,
						(HGColumnType) column.getData(), column.getWidth());
	}
}
