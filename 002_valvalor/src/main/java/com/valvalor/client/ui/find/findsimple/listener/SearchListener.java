/*
 * Forwards each button selection to the composite set through setComposite, which then runs its
 * searchDocument. The composite must be set before the first selection, because widgetSelected
 * uses it directly.
 */
package com.valvalor.client.ui.find.findsimple.listener;

import com.valvalor.client.ui.find.findsimple.HGFindSimpleComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class SearchListener implements SelectionListener {

    private HGFindSimpleComposite composite = null;

    public void setComposite(HGFindSimpleComposite composite) {
        this.composite = composite;
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }

    public void widgetSelected(SelectionEvent event) {
        composite.searchDocument();
    }

}
