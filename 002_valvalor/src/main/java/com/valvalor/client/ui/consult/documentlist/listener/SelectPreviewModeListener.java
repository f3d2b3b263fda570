/*
 * Switches the preview area to a fixed HGDocumentViewMode when its widget is selected, by reaching
 * the preview composite two levels above the document list.
 */
package com.valvalor.client.ui.consult.documentlist.listener;

import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.ui.consult.documentlist.HGDocumentListComposite;
import com.valvalor.client.ui.consult.documentlist.HGDocumentListPreviewComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class SelectPreviewModeListener implements SelectionListener {

   private HGDocumentListComposite composite = null;
   private HGDocumentViewMode viewMode = null;

   public SelectPreviewModeListener(HGDocumentListComposite composite, HGDocumentViewMode viewMode) {
      this.composite = composite;
      this.viewMode = viewMode;
   }

   public void widgetDefaultSelected(SelectionEvent e) {

   }

   public void widgetSelected(SelectionEvent e) {
      // Requires the composite's grandparent to be an HGDocumentListPreviewComposite, or the cast
      // throws. There is no getSelection check, so every selection event applies the mode again.
      HGDocumentListPreviewComposite parent = (HGDocumentListPreviewComposite) this.composite.getParent().getParent();
      parent.setPreviewMode(this.viewMode);
   }

}
