/*
 * Translates a tab change in the document folder into an HGColumnType and passes it to the
 * folder's parent HGDocumentComposite through tabFolderSelect, with false as its second argument.
 */
package com.valvalor.client.ui.store.document.listener;

import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.store.document.HGDocumentComposite;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Classe DocumentTabFolderSelectListener : Listener click sur le Folder des documents en stockage.
 */
public class DocumentTabFolderSelectListener extends SelectionAdapter {
    
    private CTabFolder folder = null;

    /**
     * Constructeur de la classe.
     *
     * @param folder le Folder sélectionné
     */
    public DocumentTabFolderSelectListener(CTabFolder folder) {
        this.folder = folder;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // TAG is the fallback, so any index other than 0, 1 or 2 still reports TAG; for example,
        // the -1 that getSelectionIndex returns when no tab is selected.
        HGColumnType type = HGColumnType.STORE_DOCUMENT_TABFOLDER_TAG;
        int currentIndex = folder.getSelectionIndex();
        if (currentIndex == 0) {
            type = HGColumnType.STORE_DOCUMENT_TABFOLDER_INFO;
        } else if (currentIndex == 1) {
            type = HGColumnType.STORE_DOCUMENT_TABFOLDER_TAG;
        } else if (currentIndex == 2) {
            type = HGColumnType.STORE_DOCUMENT_TABFOLDER_NOTE;
        }
        // The cast assumes the folder sits directly inside an HGDocumentComposite; any other
        // parent throws ClassCastException.
        HGDocumentComposite compo = (HGDocumentComposite) folder.getParent();
        compo.tabFolderSelect(type, false);
    }
    
}
