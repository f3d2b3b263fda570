/*
 * Removes a list of document entries from the store when the control is selected. The list must be
 * supplied beforehand through setDataList, and the call goes to HGStoreUniverseAction.
 */
package com.valvalor.client.ui.store.sourcefile.listener;

import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class DeleteFileListener implements SelectionListener {
    List<HGStoreDocumentData> dataList = null;
    /**
     * The stored reference is what widgetSelected passes on, so it must be set before the event
     * fires.
     */
    public void setDataList(List<HGStoreDocumentData>dataList) {
	this.dataList = dataList;
    }
    public void widgetDefaultSelected(SelectionEvent event) {
    }
    public void widgetSelected(SelectionEvent event) {
	new HGStoreUniverseAction().deleteDocumentDataList(dataList);
    }
}
