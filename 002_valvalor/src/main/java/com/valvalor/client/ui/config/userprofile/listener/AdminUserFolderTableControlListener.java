package com.valvalor.client.ui.config.userprofile.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * <code>AdminUserFolderTableControlListener</code> is the listener of admin user folder table control
 * events (resize or move).
 * 
 */
public class AdminUserFolderTableControlListener implements ControlListener {

	/** The table. */
	private Table table = null;
	
	/** The column. */
	private TableColumn column = null;
	
	/**
	 * Constructor.
	 * 
	 * @param table the table the control listener is associated to.
	 * @param column the column associated to this listener.
	 */
	public AdminUserFolderTableControlListener(Table table, TableColumn column) {
		super();
		
		this.table = table;
		this.column = column;
	}
	
	@Override
	public void controlMoved(ControlEvent event) {
		// getColumnOrder gives, for each display position k, the creation index of the column
		// shown there. order[k] is stored under a fixed column type, and the table needs at least
		// two columns or the read fails.
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		
		// Save column order in properties.
		int[] order = this.table.getColumnOrder();
		
		config.setTableColumnOrder(HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_ACCESS, order[0]);
		config.setTableColumnOrder(HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_ADMIN, order[1]);
		config.setTableColumnOrder(HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_REPOSITORY, order[2]);
	}
	
	/**
	 * The column's data must hold its HGColumnType or the cast fails. Only this column's width is
	 * stored.
	 */
	@Override
	public void controlResized(ControlEvent event) {
		// Save admin user folder table control column size when resized.
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTableColumnSize(HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, (HGColumnType)this.column.getData(),
				this.column.getWidth());
	}
}
