/*
 * Deletes the repositories given through setRepositoryList when its control is selected, but only
 * after the user confirms and the UI change is authorized.
 */
package com.valvalor.client.ui.config.adminrepositorylist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class DeleteRepositoryListener implements SelectionListener {

  private List<HGRepository> repositoryList;

  public void setRepositoryList(List<HGRepository> repositoryList) {
    this.repositoryList = repositoryList;
  }

  public void widgetDefaultSelected(SelectionEvent e) {
  }

  public void widgetSelected(SelectionEvent e) {
    // Confirmation comes first, so if the user declines the prompt, authorizeChangeUI is never
    // consulted. The list must be set before the control can be selected.
    if (ValvaLor.getHG().askDelete() != SWT.YES) {
      return;
    }

    if (!new HGActionCommon().authorizeChangeUI()) {
      return;
    }

    new HGConfigUniverseAction().deleteRepository(this.repositoryList);
  }

}
