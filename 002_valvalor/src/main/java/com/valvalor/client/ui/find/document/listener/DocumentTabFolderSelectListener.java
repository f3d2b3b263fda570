/*
 * Maps the selected tab of a document tab folder to a column type and reports it to the
 * HGDocumentComposite that owns the folder.
 */
package com.valvalor.client.ui.find.document.listener;

import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.find.document.HGDocumentComposite;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class DocumentTabFolderSelectListener extends SelectionAdapter
{
    private CTabFolder folder = null;
    
    public DocumentTabFolderSelectListener(final CTabFolder folder)
    {
        this.folder = folder;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent event)
    {
        // Tag is the fallback for any index the chain below does not match, including -1 when SWT
        // reports no selected tab.
        HGColumnType columnType = HGColumnType.FIND_DOCUMENT_TABFOLDER_TAG;
        int index = folder.getSelectionIndex();
        if(index == 0)
        {
            columnType = HGColumnType.FIND_DOCUMENT_TABFOLDER_INFO;
        }
        else if(index == 1)
        {
            columnType = HGColumnType.FIND_DOCUMENT_TABFOLDER_REPOSITORY;
        }
        else if(index == 2)
        {
            columnType = HGColumnType.FIND_DOCUMENT_TABFOLDER_TAG;
        }
        else if(index == 3)
        {
            columnType = HGColumnType.FIND_DOCUMENT_TABFOLDER_NOTE;
        }
        ((HGDocumentComposite)folder.getParent()).tabFolderSelect(columnType, false);
    }
    
}
