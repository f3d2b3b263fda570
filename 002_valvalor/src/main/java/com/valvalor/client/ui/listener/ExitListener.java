/*
 * Exits the application on selection by calling exitApp on a new HGAction, passing 0.
 */
package com.valvalor.client.ui.listener;

import com.valvalor.client.action.HGAction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ExitListener extends SelectionAdapter {

  public void widgetSelected(SelectionEvent event) {
    HGAction action = new HGAction();
    action.exitApp(0);
  }
}
