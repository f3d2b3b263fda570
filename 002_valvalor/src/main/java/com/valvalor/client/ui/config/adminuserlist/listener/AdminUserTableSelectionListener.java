/*
 * Reacts to selections in the admin user table. A plain selection refreshes the list composite's
 * toolbar, and a default selection opens the user tab for the selected row's data object.
 */
package com.valvalor.client.ui.config.adminuserlist.listener;

import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.adminuserlist.HGUserListComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Ecouteur d'action sur le widget Table.
 */
public class AdminUserTableSelectionListener implements SelectionListener {
    private HGUserListComposite composite = null;

    /**
     * Constructeur.
     *
     * @param composite composite qui contient la liste
     */
    public AdminUserTableSelectionListener(final HGUserListComposite composite) {
        super();
        this.composite = composite;
    }

    /** {@inheritDoc} */
    public void widgetDefaultSelected(final SelectionEvent e) {
        // Default selections with no row item are ignored, so getData() is never called on null.
        if (e.item == null) {
            return;
        }

        new HGConfigUniverseAction().selectTab(HGConfigSelectItemType.USER, e.item.getData());
    }

    /** {@inheritDoc} */
    public void widgetSelected(final SelectionEvent e) {
       this.composite.refreshToolbar();
    }
}
