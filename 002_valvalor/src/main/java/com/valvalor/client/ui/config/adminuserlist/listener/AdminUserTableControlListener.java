/*
 * Saves the admin user table's layout into the connected user's configuration, reached through
 * ValvaLor.getHGBean(). When a column is moved, it reads the table's column order and stores the
 * first two entries under the ID and administrator column types. When a column is resized, it
 * stores that column's width under the column type held in the column's data.
 */
package com.valvalor.client.ui.config.adminuserlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Traite les actions utilisateurs.
 */
public class AdminUserTableControlListener implements ControlListener {
    /**
     * The table is read for its column order on move, and the column is the one whose width is
     * saved on resize.
     */
    private Table table;
    private TableColumn column;

    /**
     * Constructeur.
     *
     * @param table
     *            Table
     * @param column
     *            TableColumn
     */
    public AdminUserTableControlListener(final Table table, final TableColumn column) {
        super();
        this.table = table;
        this.column = column;
    }

    /**
     * {@inheritDoc}
     *
     * @see org.eclipse.swt.events.ControlListener#controlMoved(org.eclipse.swt.events.ControlEvent)
     */
    public void controlMoved(final ControlEvent e) {
        HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
        // The table must have at least two columns, or indexing the order array fails. For
        // example, if the administrator column is dragged left of ID, the order is {1, 0}, so ID
        // is stored with 1 and administrator with 0.
        int[] colOrder = this.table.getColumnOrder();
        config.setTableColumnOrder(HGTableType.ADMIN_USER_TABLE, HGColumnType.ADMIN_USER_TABLE_ID, colOrder[0]);
        config.setTableColumnOrder(HGTableType.ADMIN_USER_TABLE, HGColumnType.ADMIN_USER_TABLE_ADMINISTRATOR,
                colOrder[1]);
    }

    /**
     * {@inheritDoc}
     *
     * @see org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt.events.ControlEvent)
     */
    public void controlResized(final ControlEvent e) {
        // The column's data must be an HGColumnType, or the cast throws.
        ValvaLor.getHGBean().getUserConnectedBean().getConfig()
        .setTableColumnSize(HGTableType.ADMIN_USER_TABLE,
                (HGColumnType) this.column.getData(), this.column.getWidth());
    }
}
