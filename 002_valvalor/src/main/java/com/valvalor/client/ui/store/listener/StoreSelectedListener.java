package com.valvalor.client.ui.store.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Classe générique SelectionListener des onglets de stockage.
 */
public class StoreSelectedListener implements SelectionListener {

    /**
     * Both fields can be null. changeListenerData repoints them, so a button keeps one listener
     * while its document changes.
     */
    HGStoreSelectItemType selectionLevel0 = null;
    HGStoreDocumentData selectionLevel1 = null;
    
    /**
     * Constructeur de la classe.
     *
     * @param selectionLevel0 niveau 0 de selection
     * @param selectionLevel1 niveau 1 de selection
     */
    public StoreSelectedListener(HGStoreSelectItemType selectionLevel0, HGStoreDocumentData selectionLevel1) {
        this.selectionLevel0 = selectionLevel0;
        this.selectionLevel1 = selectionLevel1;
    }

    /**
     * Permet de changer les informations de sélection.
     *
     * @param selectionLevel0 niveau 0 de selection
     * @param selectionLevel1 niveau 1 de selection
     */
    public void changeListenerData(HGStoreSelectItemType selectionLevel0, HGStoreDocumentData selectionLevel1) {
        this.selectionLevel0 = selectionLevel0;
        this.selectionLevel1 = selectionLevel1;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent event) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        // effectue les actions en préliminaires
        if (!new HGStoreUniverseAction().doSelectTab(selectionLevel0, selectionLevel1)) {  // analyse l'action demandée
            // When doSelectTab refuses, nothing else happens: no UI check and no tab change.
            return;  // ne doit plus travailler
        }
        // The check runs after doSelectTab, so that step has already run even when the change is
        // refused here.
        if (!new HGActionCommon().authorizeChangeUI()) {  // n'autorise pas de changer l'UI
            // On refusal, the toolbar is put back to the selection stored in the bean, so the
            // clicked button does not stay shown as selected.
            HGStoreSelectItemType type0 = ValvaLor.getHGBean().getStoreUniverseBean().getSelectionLevel0();
            HGStoreDocumentData type1 = ValvaLor.getHGBean().getStoreUniverseBean().getSelectionLevel1();
            ValvaLor.getHG().getUI().getUniverseBar().getStoreTab().getToolBar().selectTab(type0, type1);
            return;  // ne doit plus travailler
        }
        // sélectionne l'onglet souhaité
        new HGStoreUniverseAction().selectTab(selectionLevel0, selectionLevel1);
     }

}
