/*
 * When its control is selected and authorizeChangeUI allows the change, opens a
 * RepositoryImportBox over the application's main shell. A default selection does nothing.
 */
package com.valvalor.client.ui.config.adminrepositorylist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.ui.config.adminrepositorylist.RepositoryImportBox;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class ImportRepositoryListener implements SelectionListener {

  public void widgetDefaultSelected(SelectionEvent e) {
  }

  public void widgetSelected(SelectionEvent e) {
    if (!new HGActionCommon().authorizeChangeUI()) {
      return;
    }

    new RepositoryImportBox(ValvaLor.getHG().getUI().getShell());

  }

}
