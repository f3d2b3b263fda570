package com.valvalor.client.ui.config.adminuserlist.listener;

import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Action sur le bouton Editer.
 */
public class EditUserListener implements SelectionListener {
    private HGUser user;

    /**
     * Constructeur.
     *
     * @param user L'utilisateur à editer
     */
    public EditUserListener(final HGUser user) {
        super();
        this.user = user;
    }

    /**
     * Modifie l'user editer.
     *
     * @param user l'utilisateur
     */
    public void setUser(final HGUser user) {
        // Lets one listener follow the current selection instead of being rebuilt. The user is
        // read only when the button is clicked.
        this.user = user;
    }
    /** {@inheritDoc}
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent) */
    public void widgetDefaultSelected(final SelectionEvent e) {
        // Vide
    }
    /** {@inheritDoc}
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent) */
    public void widgetSelected(final SelectionEvent e) {
        // Vérifie si l'utilisateur connecté a le droit de changer l'UI
        if (!new HGActionCommon().authorizeChangeUI()) {
            // Without the right to change the UI, the user tab is not opened.
            return;
        }

        new HGConfigUniverseAction().selectTab(HGConfigSelectItemType.USER, this.user);
    }
}
