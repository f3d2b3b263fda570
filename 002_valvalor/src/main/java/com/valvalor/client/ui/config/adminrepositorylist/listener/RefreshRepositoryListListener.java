/*
 * On every selection, asks the config action to refresh the repository list with no authorization
 * check. A default selection is ignored.
 */
package com.valvalor.client.ui.config.adminrepositorylist.listener;

import com.valvalor.client.ui.config.action.HGConfigUniverseAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class RefreshRepositoryListListener implements SelectionListener {

  public void widgetDefaultSelected(SelectionEvent event) {
  }

  public void widgetSelected(SelectionEvent event) {
    new HGConfigUniverseAction().refreshRepositoryList();
  }

}
