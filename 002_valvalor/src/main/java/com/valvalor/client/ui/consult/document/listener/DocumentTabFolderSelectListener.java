/*
 * Maps the selected tab index of the document tab folder to a column type and passes it, with
 * false, to the folder's parent document composite. Indexes 0 to 3 map to info, repository, tag
 * and note. The folder's parent must be an HGDocumentComposite, or the cast throws.
 */
package com.valvalor.client.ui.consult.document.listener;

import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.ui.consult.document.HGDocumentComposite;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class DocumentTabFolderSelectListener extends SelectionAdapter {
	
	private CTabFolder folder = null;
	
	/**
	 * 
	 * @param folder the document tab folder
	 */
	public DocumentTabFolderSelectListener(final CTabFolder folder) {
		super();
		this.folder = folder;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		
		int nb = folder.getSelectionIndex();
	    // Tag is the fallback, so an index outside 0 to 3, such as -1 when no tab is selected, is
	    // treated as the tag tab.
	    HGColumnType type = HGColumnType.CONSULT_DOCUMENT_TABFOLDER_TAG;
	    
	    //info list
	    if(nb==0){
	    	type = HGColumnType.CONSULT_DOCUMENT_TABFOLDER_INFO;
	    }
	    //repository list
	    else if(nb==1){
	    	type = HGColumnType.CONSULT_DOCUMENT_TABFOLDER_REPOSITORY;
	    }
	    //tag list
	    else if(nb==2){
	    	type = HGColumnType.CONSULT_DOCUMENT_TABFOLDER_TAG;
	    }
	    //note list
	    else if(nb==3){
	    	type = HGColumnType.CONSULT_DOCUMENT_TABFOLDER_NOTE;
	    }
		
		((HGDocumentComposite)folder.getParent()).tabFolderSelect(type,false);
	}

}
