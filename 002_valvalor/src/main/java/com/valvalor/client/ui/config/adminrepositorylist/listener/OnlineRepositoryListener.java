/*
 * Sets the repository given through setRepository to ONLINE when its control is selected. The
 * state change is requested only after authorizeChangeUI succeeds, and a default selection is
 * ignored.
 */
package com.valvalor.client.ui.config.adminrepositorylist.listener;

import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class OnlineRepositoryListener implements SelectionListener {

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

    // The repository comes from the last setRepository call, so that call must happen before the
    // control can be selected.
    new HGConfigUniverseAction().changeRepositoryState(this.repository, HGRepositoryStateMode.ONLINE);
  }

}
