package com.valvalor.client.ui.find.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGFindSelectItemType;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Switches the find view to a class/document selection pair. One instance can be pointed at
 * another pair through changeListenerData instead of being recreated.
 */
public class FindSelectedListener implements SelectionListener {

    /** objet 'classe' utilisé pour la sélection. */
    private HGFindSelectItemType selectionLevel0 = null;

    /** objet 'donnée (wrap)' utilisé pour la sélection. */
    private HGWrapPreview selectionLevel1 = null;

    public FindSelectedListener(HGFindSelectItemType selectionLevel0, HGWrapPreview selectionLevel1) {
        this.selectionLevel0 = selectionLevel0;
        this.selectionLevel1 = selectionLevel1;
    }

    public void changeListenerData(HGFindSelectItemType selectionLevel0, HGWrapPreview selectionLevel1) {
        this.selectionLevel0 = selectionLevel0;
        this.selectionLevel1 = selectionLevel1;
    }

    /**
     * selection standard -> ne rien faire.
     *
     * @param event
     *            evenement
     */
    public void widgetDefaultSelected(SelectionEvent event) {
    }

    /**
     * selection par l'utilisateur.
     *
     * @param event
     *            event
     */
    public void widgetSelected(SelectionEvent event) {
        // The action may refuse the new node. In that case nothing changes and the view is not
        // asked to change.
        if (!new HGFindUniverseAction().doSelectTab(selectionLevel0, selectionLevel1)) {
            // on ne peut pas changer de noeud
            return;
        }
        // verfication du changement de vue
        if (!new HGActionCommon().authorizeChangeUI()) {
            // on reselectionne le noeud en cour
            HGFindSelectItemType level0 = ValvaLor.getHGBean().getFindUniverseBean().getSelectionLevel0();
            HGWrapPreview level1 = ValvaLor.getHGBean().getFindUniverseBean().getSelectionLevel1();
            ValvaLor.getHG().getUI().getUniverseBar().getFindTab().getToolBar().selectTab(level0, level1);
            return;
        }
        // on select le nouveau tab
        new HGFindUniverseAction().selectTab(selectionLevel0, selectionLevel1);
    }
}
