/*
 * Opens the repository tab for one repository once the UI change is authorized. The repository is
 * given at construction and can be replaced with setRepository, so one instance can be reused for
 * another repository.
 */
package com.valvalor.client.ui.config.adminrepositorylist.listener;

import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class EditRepositoryListener implements SelectionListener {

  private HGRepository repository;

  public EditRepositoryListener(HGRepository repository) {
    this.repository = repository;
  }

  public void setRepository(HGRepository repository) {
    this.repository = repository;
  }

  public void widgetDefaultSelected(SelectionEvent event) {
  }

  public void widgetSelected(SelectionEvent event) {
    // If authorizeChangeUI refuses, no tab is selected and the event is otherwise ignored.
    if (!new HGActionCommon().authorizeChangeUI()) {
      return;
    }

    new HGConfigUniverseAction().selectTab(HGConfigSelectItemType.REPOSITORY, this.repository);
  }

}
