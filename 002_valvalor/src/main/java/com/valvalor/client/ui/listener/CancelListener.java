/*
 * Sends a selection to cancelChange on the edit interface, which setEditInterface must supply
 * before the first selection because the field starts null.
 */
package com.valvalor.client.ui.listener;

import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class CancelListener implements SelectionListener {
  private HGEditInterface editInterface = null;

  public void setEditInterface(HGEditInterface editInterface) {
    this.editInterface = editInterface;
  }

  public void widgetDefaultSelected(SelectionEvent e) {
    ;
  }

  public void widgetSelected(SelectionEvent e) {
    editInterface.cancelChange();
  }

}
