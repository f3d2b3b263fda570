/*
 * Handles clicks on the admin user table headers. It works out the new sort column and direction
 * from the table's current sort state, asks HGConfigUniverseAction to sort the user list by the
 * clicked column's HGColumnType, then updates the table's sort indicator and reloads the list in
 * the composite. The table's own sort column and direction are the state that the next click
 * compares against.
 */
package com.valvalor.client.ui.config.adminuserlist.listener;

import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.adminuserlist.HGUserListComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Action sur l'entête colonne de la list d'utilisateur.
 */
public class AdminUserTableSortListener implements Listener {
    private HGUserListComposite composite;
    private Table table;

    /**
     * Constructeur.
     *
     * @param composite UserListComposite
     * @param table Table
     */
    public AdminUserTableSortListener(final HGUserListComposite composite, final Table table) {
        super();
        this.composite = composite;
        this.table = table;
    }

    /**
     * {@inheritDoc}
     *
     * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
     */
    public void handleEvent(final Event e) {
        // Get the TableColumn which has been selected to sort on
        TableColumn beforeColumn = this.table.getSortColumn();
        TableColumn selectedColumn = (TableColumn) e.widget;

        int newDirection = SWT.NONE;
        int beforeDirection = this.table.getSortDirection();

        // Clicking the current sort column flips the direction: UP becomes DOWN, and DOWN or NONE
        // becomes UP. Clicking another column makes it the sort column and starts at UP, so two
        // clicks on a new column give UP, then DOWN.
        if (beforeColumn == selectedColumn) {
            // Selected hasn't changed - toggle direction
            if (beforeDirection == SWT.UP) {
                newDirection = SWT.DOWN;
            } else {
                newDirection = SWT.UP;
            }
        } else {
            // Selected has been changed - initial direction
            this.table.setSortColumn(selectedColumn);
            newDirection = SWT.UP;
        }

        // Only UP or DOWN can reach this point, so the SWT direction maps directly onto
        // HGColumnSortedType.
        HGColumnSortedType sort = HGColumnSortedType.UP;
        if (newDirection == SWT.UP) {
            sort = HGColumnSortedType.UP;
        } else {
            sort = HGColumnSortedType.DOWN;
        }

        // The column's data must hold an HGColumnType, or the cast throws.
        HGColumnType columnType = (HGColumnType) selectedColumn.getData();
        new HGConfigUniverseAction().sortUserList(columnType, sort);

        // The sort indicator is updated after the sort request and before the composite reloads
        // its rows.
        this.table.setSortDirection(newDirection);
        this.composite.loadUserList();
    }
}
