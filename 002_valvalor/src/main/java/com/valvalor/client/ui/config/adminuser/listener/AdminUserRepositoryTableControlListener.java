/*
 * Saves the admin user-repository table's column order and widths into the connected user's
 * configuration whenever columns are moved or resized.
 */
package com.valvalor.client.ui.config.adminuser.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class AdminUserRepositoryTableControlListener implements
        ControlListener {

    private Table table = null;

    private TableColumn column = null;

    /**
     * One instance is attached per column: table supplies the column order and column supplies the
     * width.
     */
    public AdminUserRepositoryTableControlListener(Table table,
            TableColumn column) {
        this.table = table;
        this.column = column;
    }

    /**
     * Stores the seven visual-order slots under fixed column keys in sequence, slot 0 under ACCESS
     * through slot 6 under PRIVATEFOLDER. A table with fewer than seven columns returns a shorter
     * array, and the read throws ArrayIndexOutOfBoundsException. Every call rewrites all seven
     * entries.
     */
    public void controlMoved(ControlEvent e) {

        HGUserConnectedConfigData config = ValvaLor.getHGBean()
                .getUserConnectedBean().getConfig();

        int[] order = table.getColumnOrder();
        config.setTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
                HGColumnType.ADMIN_USERREPOSITORY_TABLE_ACCESS, order[0]);
        config.setTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
                HGColumnType.ADMIN_USERREPOSITORY_TABLE_ADMIN, order[1]);
        config.setTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
                HGColumnType.ADMIN_USERREPOSITORY_TABLE_STOREDOC, order[2]);
        config.setTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
                HGColumnType.ADMIN_USERREPOSITORY_TABLE_UPDATEDOC, order[3]);
        config.setTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
                HGColumnType.ADMIN_USERREPOSITORY_TABLE_DELETEDOC, order[4]);
        config.setTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
                HGColumnType.ADMIN_USERREPOSITORY_TABLE_SEARCHDOC, order[5]);
        config.setTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
                HGColumnType.ADMIN_USERREPOSITORY_TABLE_PRIVATEFOLDER, order[6]);
    }

    /**
     * Saves only this listener's column width, keyed by the HGColumnType held in the column's
     * data.
     */
    public void controlResized(ControlEvent e) {
        ValvaLor.getHGBean()
               .getUserConnectedBean()
               .getConfig()
               .setTableColumnSize(
                HGTableType.ADMIN_USERREPOSITORY_TABLE,
                (HGColumnType) column.getData(), column.getWidth());
    }
}
