package com.valvalor.client.ui.config.sessionlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Class used to save table modification.
 */
public class SessionTableControlListener implements ControlListener
{
	// Attributes
	private Table 		table;
	/**
	 * The column whose width is saved on resize. Its data must be an HGColumnType or the cast
	 * fails.
	 */
	private TableColumn column;

	/**
	 * Constructor used to initialise the column table listener properly.
	 * 
	 * @param table the session table.
	 * @param column the listened column.
	 */
	public SessionTableControlListener(Table table, TableColumn column)
	{
		this.table	= table;
		this.column	= column;
	}

	@Override
	public void controlMoved(ControlEvent event) 
	{
		// Save all columns order.
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		// Entry i is the creation index of the column shown at position i. The table needs at
		// least four columns. For example, order [1,0,2,3] stores 1 under DATE and 0 under USER.
		int[] array = table.getColumnOrder();

		config.setTableColumnOrder(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_DATE  , array[0]);
		config.setTableColumnOrder(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_USER    , array[1]);
		config.setTableColumnOrder(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_PROFIL  , array[2]);
		config.setTableColumnOrder(HGTableType.SESSION_TABLE, HGColumnType.SESSION_TABLE_HOSTNAME, array[3]);

	}

	@Override
	public void controlResized(ControlEvent event) 
	{
		// Save current column width.
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTableColumnSize(HGTableType.SESSION_TABLE, (HGColumnType) column.getData(), column.getWidth());
	}
}
