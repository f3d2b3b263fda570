/*
 * Opens a RepositoryRepairBox over the main shell for the repository last given to setRepository,
 * once authorizeChangeUI allows the change. A default selection does nothing.
 */
package com.valvalor.client.ui.config.adminrepositorylist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.ui.config.adminrepositorylist.RepositoryRepairBox;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class RepairRepositoryListener implements SelectionListener {

  private HGRepository repository;

  public void setRepository(HGRepository repository) {
    this.repository = repository;
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }

  public void widgetSelected(SelectionEvent e) {
    if (!new HGActionCommon().authorizeChangeUI()) {
      return;
    }

    // The box receives the stored repository as it is, so setRepository should be called before
    // the control can be selected.
    new RepositoryRepairBox(ValvaLor.getHG().getUI().getShell(), this.repository);
  }

}
