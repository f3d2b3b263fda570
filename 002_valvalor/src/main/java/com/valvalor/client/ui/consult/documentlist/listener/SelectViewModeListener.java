/*
 * When its menu item becomes checked, sets the document list's table view mode to the one fixed at
 * construction.
 */
package com.valvalor.client.ui.consult.documentlist.listener;

import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ui.consult.documentlist.HGDocumentListComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

public class SelectViewModeListener implements SelectionListener {

   private HGDocumentListComposite composite = null;
   private HGTableViewMode viewMode = null;

   public SelectViewModeListener(HGDocumentListComposite composite, HGTableViewMode viewMode) {
      this.composite = composite;
      this.viewMode = viewMode;
   }

   public void widgetDefaultSelected(SelectionEvent e) {

   }

   public void widgetSelected(SelectionEvent e) {
      // Events for an item being unchecked are ignored, so a mode switch applies only the newly
      // checked item's mode.
      if (!((MenuItem) e.widget).getSelection()) {
         return;
      }
      this.composite.setViewMode(this.viewMode);
   }

}
