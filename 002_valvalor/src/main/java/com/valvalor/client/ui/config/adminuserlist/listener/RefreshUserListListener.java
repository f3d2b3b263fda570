package com.valvalor.client.ui.config.adminuserlist.listener;

import com.valvalor.client.ui.config.action.HGConfigUniverseAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Ecouteur d'action sur le bouton de rafraichissement de la liste des utilisateurs.
 */
public class RefreshUserListListener implements SelectionListener {
    public void widgetDefaultSelected(final SelectionEvent e) {
    }
    public void widgetSelected(final SelectionEvent e) {
        // Reloading is left entirely to the action; the event content is not used.
        new HGConfigUniverseAction().refreshUserList();
    }
}
