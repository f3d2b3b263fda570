/*
 * Opens the stored document's local file with the system application when its view button is
 * selected, and shows an error message if DocumentUtils.showDocument returns false.
 */
package com.valvalor.client.ui.store.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.system.DocumentUtils;

import java.io.File;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener des boutons de visualisation de fichier.
 */
public class ViewFileListener implements SelectionListener {

	private HGStoreDocumentData data;
	
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
    	// setData must have been given a non-null document before a selection, or
    	// data.getFileContent() throws NullPointerException.
    	if (!DocumentUtils.showDocument(new File(data.getFileContent().getLocalFileName())))
        {
         	ValvaLor.getHG().errorMessage(Messages.getString("msg.opendocument.noapp")); //$NON-NLS-1$
        }
    }

    /**
     * Set data.
     * @param data le document à visualiser
     */
    public void setData(HGStoreDocumentData data) {
        this.data = data;
    }
    
}
