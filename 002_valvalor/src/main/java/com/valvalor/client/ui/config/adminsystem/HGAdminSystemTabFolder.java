/*
 * Wraps the admin system page in a tab folder with a single tab that has a label, a tooltip and
 * the ValvaLor icon. Every HGEditInterface call is forwarded to that page, so callers can treat
 * the folder itself as the edit target.
 */
package com.valvalor.client.ui.config.adminsystem;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class HGAdminSystemTabFolder extends CTabFolder implements HGEditInterface {

  private HGAdminSystemComposite mainComposite = null;

  public HGAdminSystemTabFolder(Composite parent, int style) {
    super(parent, style);
    // setSimple(false) draws curved tab outlines instead of plain square ones. setSingle(false)
    // shows every tab rather than only the selected one.
    this.setSimple(false);
    this.setSingle(false);

    RessourceFactory.setTabFolderBackground(this);
    CTabItem item = new CTabItem(this, SWT.NONE);
    item.setText("  " + Messages.getString("config.toolbar.main.button.adminsystem") + "     ");
    item.setToolTipText(Messages.getString("config.toolbar.main.button.adminsystem.tooltip"));
    item.setImage(RessourceFactory.getRessourceImage("16", "ValvaLor.png"));

    GridData manager = new GridData();
    manager.horizontalAlignment = GridData.FILL;
    manager.verticalAlignment = GridData.FILL;
    manager.grabExcessHorizontalSpace = true;
    manager.grabExcessVerticalSpace = true;

    // The page's parent must be this folder, because CTabItem.setControl accepts only a control
    // whose parent is the folder.
    this.mainComposite = new HGAdminSystemComposite(this, SWT.DOUBLE_BUFFERED);
    this.mainComposite.setLayoutData(manager);

    item.setControl(this.mainComposite);
    // Selecting the only tab makes its page visible right away.
    this.setSelection(item);
  }

  public void cancelChange() {
    this.mainComposite.cancelChange();
  }

  public boolean isChange() {
    return this.mainComposite.isChange();
  }

  public void setChange() {
    this.mainComposite.setChange();
  }

  public boolean validateChange() {
    return this.mainComposite.validateChange();
  }

}
