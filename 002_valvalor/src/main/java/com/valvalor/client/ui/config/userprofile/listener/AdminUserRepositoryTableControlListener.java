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
 * <code>AdminUserRepositoryTableControlListener</code> is the listener of admin user
 * repository table control events (resize or move).
 * 
 */
public class AdminUserRepositoryTableControlListener implements ControlListener {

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
	public AdminUserRepositoryTableControlListener(Table table, TableColumn column) {
		super();
		
		this.table = table;
		this.column = column;
	}
	
	@Override
	public void controlMoved(ControlEvent event) {
		// getColumnOrder gives, for each display position k, the creation index of the column
		// shown there. The reads below use order[0] to order[6], so the table must have at least
		// seven columns.
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		
		// Save column order in properties.
		int[] order = this.table.getColumnOrder();
		
		// Every move rewrites all seven entries, not just the column that moved.
		config.setTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_ACCESS, order[0]);
		config.setTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_ADMIN, order[1]);
		config.setTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_STOREDOC, order[2]);
		config.setTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_UPDATEDOC, order[3]);
		config.setTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_DELETEDOC, order[4]);
		config.setTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_SEARCHDOC, order[5]);
		config.setTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_PRIVATEFOLDER, order[6]);
	}
	
	/**
	 * The column's data must hold its HGColumnType or the cast fails. Only this column's width is
	 * stored, under the repository table type.
	 */
	@Override
	public void controlResized(ControlEvent event) {
		// Save admin user repository table control column size when resized.
		ValvaLor.getHGBean().getUserConnectedBean().getConfig().setTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE, (HGColumnType)this.column.getData(),
				this.column.getWidth());
	}
}
