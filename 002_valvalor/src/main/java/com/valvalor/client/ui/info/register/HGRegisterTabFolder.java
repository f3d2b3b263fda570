/*
 * Wraps the register form in a single-tab CTabFolder and forwards each HGEditInterface call to
 * that form, so a caller holding the folder sees the form's change state. The tab gets its text,
 * tooltip and icon, is bound to the form as its control, and is selected.
 */
package com.valvalor.client.ui.info.register;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * HGRegisterTabFolder.java : TabFolder widget for register information
 * 
 */
public class HGRegisterTabFolder extends CTabFolder implements HGEditInterface {

  private HGRegisterComposite mainComposite = null;

  /**
   * Constructor of HGRegisterTabFolder.java
   * 
   * @param parent parent composite
   * @param style style of composite
   */
  public HGRegisterTabFolder(Composite parent, int style) {
    super(parent, style);
    // Rounded tab shapes, with the tab row shown rather than only the selected tab.
    this.setSimple(false);
    this.setSingle(false);
    RessourceFactory.setTabFolderBackground(this);

    CTabItem item = new CTabItem(this, SWT.NONE);
    // The leading and trailing spaces pad the label to widen the tab.
    item.setText("  " + Messages.getString("info.toolbar.main.button.register") + "     "); //$NON-NLS-1$
    item.setToolTipText(Messages.getString("info.toolbar.main.button.register.tooltip")); //$NON-NLS-1$
    item.setImage(RessourceFactory.getRessourceImage("16", "Register.png")); //$NON-NLS-1$

    GridData data = new GridData();
    data.horizontalAlignment = GridData.FILL;
    data.verticalAlignment = GridData.FILL;
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;

    // The form registers itself with HGActionCommon in its own constructor; this folder makes no
    // such call.
    mainComposite = new HGRegisterComposite(this, SWT.DOUBLE_BUFFERED);
    mainComposite.setLayoutData(data);
    item.setControl(mainComposite);

    this.setSelection(item);
  }

  public void cancelChange() {
    mainComposite.cancelChange();
  }

  public boolean isChange() {
    return mainComposite.isChange();
  }

  public void setChange() {
    mainComposite.setChange();
  }

  public boolean validateChange() {
    return mainComposite.validateChange();
  }
}
