/*
 * Opens the storage tab for the document entry most recently given to setData, or for null if none
 * was given.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class StoreListener implements SelectionListener {
    private HGStoreDocumentData data = null;
    /**
     * Only the reference is kept, so whichever entry was set last is used when the item is
     * selected.
     */
    public void setData(HGStoreDocumentData data) {
	this.data = data;
    }
    public void widgetDefaultSelected(SelectionEvent event) {
    }
    public void widgetSelected(SelectionEvent event) {
	new HGStoreUniverseAction().selectTab(HGStoreSelectItemType.STORAGE, data);
    }
}
