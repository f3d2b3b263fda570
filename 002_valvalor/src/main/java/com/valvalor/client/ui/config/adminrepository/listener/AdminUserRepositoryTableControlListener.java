/*
 * Saves the user's layout of the admin repository-user table into the connected user's
 * configuration. Moving a column records the whole column order, and resizing a column records
 * that column's width. Both read live values from the table and column passed in at construction.
 */
package com.valvalor.client.ui.config.adminrepository.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class AdminUserRepositoryTableControlListener implements ControlListener
{
	private Table table;
	private TableColumn column;

	public AdminUserRepositoryTableControlListener(Table table, TableColumn column)
	{
		this.table = table;
		this.column = column;

	}

	public void controlMoved(ControlEvent event)
	{
		HGUserConnectedConfigData cfg = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		// getColumnOrder lists creation indices in display order. Each fixed column type below is
		// paired with one slot of that array. For example, if the order is [1,0,2,3,4,5,6], ACCESS
		// stores 1 and ADMIN stores 0. The table must have at least seven columns, or reading
		// cols[6] throws ArrayIndexOutOfBoundsException.
		int[] cols = table.getColumnOrder();
		cfg.setTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_ACCESS, cols[0]);
		cfg.setTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_ADMIN, cols[1]);
		cfg.setTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_STOREDOC, cols[2]);
		cfg.setTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_UPDATEDOC, cols[3]);
		cfg.setTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_DELETEDOC, cols[4]);
		cfg.setTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_SEARCHDOC, cols[5]);
		cfg.setTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_PRIVATEFOLDER, cols[6]);

	}

	public void controlResized(ControlEvent event)
	{
		// As in the move handler, the column's data must be an HGColumnType for the cast to
		// succeed.
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, (HGColumnType) column.getData(), column.getWidth());
	}
}
