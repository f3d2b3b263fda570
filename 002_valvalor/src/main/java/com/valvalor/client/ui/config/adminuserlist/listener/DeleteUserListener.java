package com.valvalor.client.ui.config.adminuserlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Ecouteur d'action sur le bouton supprimer.
 */
public class DeleteUserListener implements SelectionListener {
    private List<HGUser> userList;

    /**
     * Affecte la selected user list.
     *
     * @param userList selected user list
     */
    public void setUserList(final List<HGUser> userList) {
        // The list is kept by reference and must be set before the button is used, since nothing
        // else sets it.
        this.userList = userList;
    }
    public void widgetDefaultSelected(final SelectionEvent e) {
    }
    public void widgetSelected(final SelectionEvent e) {
        // Demande de confirmer la suppression
        int ret = ValvaLor.getHG().askDelete();
        // Confirmation is asked before the rights check, so refusing it skips that check.
        if (ret != SWT.YES) {
            return;
        }

        // Vérifie si l'utilisateur connecté a les droits pour supprimer
        // l'/les utilisateur(s)
        if (!new HGActionCommon().authorizeChangeUI()) {
            return;
        }

        // Supprime les utilisateurs
        new HGConfigUniverseAction().deleteUser(this.userList);
    }
}
