/*
 * Handles selection in the admin repository table. A single selection refreshes the list
 * composite's toolbar, and a default selection opens the repository tab for the chosen row.
 */
package com.valvalor.client.ui.config.adminrepositorylist.listener;

import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.adminrepositorylist.HGRepositoryListComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class AdminRepositoryTableSelectionListener implements SelectionListener {

  private HGRepositoryListComposite composite = null;

  public AdminRepositoryTableSelectionListener(HGRepositoryListComposite composite) {
    this.composite = composite;
  }

  public void widgetDefaultSelected(SelectionEvent event) {
    // A default selection can arrive with no item, and then nothing is opened. Otherwise the row's
    // data is passed on as the repository to show.
    if ((event.item == null)) {
      return;
    }
    new HGConfigUniverseAction().selectTab(HGConfigSelectItemType.REPOSITORY, event.item.getData());
  }

  public void widgetSelected(SelectionEvent event) {
    this.composite.refreshToolbar();
  }

}
