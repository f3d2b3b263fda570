/*
 * Compares a Text widget's content with a reference string on each modification and calls
 * setChange on the edit interface when they differ; setRef replaces the baseline.
 */
package com.valvalor.client.ui.listener;

import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

public class EditTextModifyListener implements ModifyListener {
  private HGEditInterface editInterface = null;
  private String ref = null;

  public EditTextModifyListener(HGEditInterface editInterface, String ref) {
    this.editInterface = editInterface;
    this.ref = ref;
  }

  public void setRef(String ref) {
    this.ref = ref;
  }

  @Override
  public void modifyText(ModifyEvent event) {
    String textValue = ((Text) event.widget).getText();
    // The two branches form a null-safe comparison: with ref "abc", typing "abcd" calls setChange,
    // while text equal to ref, or null text against a null ref, calls nothing.
    if (textValue == null && ref != null) {
      editInterface.setChange();
    } else if (textValue != null && !textValue.equals(ref)) {
      editInterface.setChange();
    }
  }
}
