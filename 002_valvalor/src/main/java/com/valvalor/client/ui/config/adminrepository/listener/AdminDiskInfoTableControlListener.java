/*
 * Stores a disk-info tree column's new width in the connected user's configuration, keyed by the
 * admin disk info table and the column's type.
 */
package com.valvalor.client.ui.config.adminrepository.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.TreeColumn;

public class AdminDiskInfoTableControlListener implements ControlListener
{
	private TreeColumn column;

	public AdminDiskInfoTableControlListener(TreeColumn column)
	{
		this.column = column;
	}

	public void controlMoved(ControlEvent e)
	{
	}

	public void controlResized(ControlEvent e)
	{
		// The column's data must hold an HGColumnType or the cast throws. The width is saved on
		// each resize event.
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTableColumnSize(HGTableType.ADMIN_DISK_INFO_TABLE, (HGColumnType) column.getData(), column.getWidth());
	}
}
