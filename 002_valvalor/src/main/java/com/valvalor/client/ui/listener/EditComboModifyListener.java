/*
 * Reports every selection on its widget as a change through setChange on the edit interface; the
 * default-selection callback is empty, so a default selection does not count.
 */
package com.valvalor.client.ui.listener;

import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class EditComboModifyListener implements SelectionListener {
  private HGEditInterface editInterface = null;
  
  public EditComboModifyListener(HGEditInterface editInterface) {
    this.editInterface = editInterface;
  }

  public void widgetDefaultSelected(SelectionEvent event) {
    ;
  }

  public void widgetSelected(SelectionEvent event) {
    editInterface.setChange();
  }
}
