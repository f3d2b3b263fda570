/*
 * Calls setChange on the edit interface when a spinner's value differs from the reference value
 * fixed at construction.
 */
package com.valvalor.client.ui.listener;

import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Spinner;

public class EditSpinnerModifyListener implements ModifyListener {
  private HGEditInterface editInterface = null;
  private int ref = -1;

  public EditSpinnerModifyListener(HGEditInterface editInterface, int ref) {
    this.editInterface = editInterface;
    this.ref = ref;
  }

  @Override
  public void modifyText(ModifyEvent event) {
    // The cast requires the listener to sit on a Spinner; with ref 5, moving to 6 calls setChange,
    // and moving back to 5 calls nothing, so nothing here undoes the earlier call.
    int textValue = ((Spinner) event.widget).getSelection();
    if (textValue != ref) {
      editInterface.setChange();
    }
  }
}
