/*
 * When its menu item becomes checked, reloads the document list grouped by a fixed tag and
 * decomposition type.
 */
package com.valvalor.client.ui.consult.documentlist.listener;

import com.valvalor.client.ui.consult.documentlist.HGDocumentListComposite;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MenuItem;

public class SelectGroupListener implements SelectionListener {

   private HGDocumentListComposite composite;
   private HGTag tag;
   /**
    * Starts as NONE, but the constructor always overwrites it with the value passed in, including
    * null.
    */
   private HGTagDecomposeType decomposeTagType = HGTagDecomposeType.NONE;

   public SelectGroupListener(HGDocumentListComposite composite, HGTag tag, HGTagDecomposeType decomposeTagType) {
      this.composite = composite;
      this.tag = tag;
      this.decomposeTagType = decomposeTagType;
   }

   public void widgetDefaultSelected(SelectionEvent e) {

   }

   public void widgetSelected(SelectionEvent e) {
      // Checkable menu items also fire a selection event when they are unchecked, so only the item
      // that is now checked triggers a reload. The widget must be a MenuItem or the cast fails.
      if (!((MenuItem) e.widget).getSelection()) {
         return;
      }
      this.composite.loadDocument(this.tag, this.decomposeTagType);
   }

}
