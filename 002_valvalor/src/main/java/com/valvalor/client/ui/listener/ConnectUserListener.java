/*
 * Logs a user in when its widget is selected: the password text is hashed with Md5Password and
 * passed with the user combo's text to connect on a new HGAction.
 */
package com.valvalor.client.ui.listener;

import com.valvalor.client.action.HGAction;
import com.valvalor.client.ui.utils.system.Md5Password;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

public class ConnectUserListener extends SelectionAdapter {
  private Combo user = null;
  private Text pwd = null;

  public ConnectUserListener(Combo user, Text pwd) {
    this.user = user;
    this.pwd = pwd;
  }

  public void widgetSelected(SelectionEvent event) {
    HGAction action = new HGAction();
    // Only the hash reaches connect, never the raw text from the password field.
    String md5Pwd = Md5Password.getMD5Password(pwd.getText());
    action.connect(user.getText(), md5Pwd);
  }
}
