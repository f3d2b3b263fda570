/*
 * Turns a plain selection on the widget it is attached to into searchDocument on the composite set
 * by setComposite, which must run before the first selection arrives; default selections are
 * ignored.
 */
package com.valvalor.client.ui.find.findadvance.listener;

import com.valvalor.client.ui.find.findadvance.HGFindAdvanceComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class SearchListener implements SelectionListener {

    private HGFindAdvanceComposite composite;

    public void setComposite(HGFindAdvanceComposite findQueryComposite) {
        this.composite = findQueryComposite;
    }

    public void widgetDefaultSelected(SelectionEvent event) {

    }

    public void widgetSelected(SelectionEvent event) {
        composite.searchDocument();
    }
}
