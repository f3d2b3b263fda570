package com.valvalor.client.ui.store.document.listener;

import com.valvalor.client.ui.store.document.HGDocumentTagComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Classe RepositorySelectListener : Listener de la sélection / désélection de l'emplacement dans le dataHolder.
 */
public class RepositorySelectListener implements SelectionListener {

    /**
     * Only a plain selection is forwarded to the composite. Default selection is ignored.
     */
    private HGDocumentTagComposite composite = null;

    /**
     * Constructeur de la classe.
     *
     * @param composite HGDocumentTagComposite
     */
    public RepositorySelectListener(HGDocumentTagComposite composite) {
        this.composite = composite;
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent event) {
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent event) {
        // This passes false, the same value the tab folder listener passes to tabFolderSelect.
        composite.selectRepositoryEvent(false);
    }

}
