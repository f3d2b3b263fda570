/*
 * Builds the admin system settings page: a storage path field inside a titled group, with validate
 * and cancel buttons below it. The constructor builds the widgets, loads the path stored under key
 * "8" in the system configuration, then registers the page with HGActionCommon as an edit UI. The
 * path field's modify listener receives this page as its HGEditInterface. setChange turns the
 * buttons on, validateChange writes the text back and asks the config action to update the system
 * configuration, and cancelChange reloads the stored value.
 */
package com.valvalor.client.ui.config.adminsystem;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGSystemConfigData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.listener.EditTextModifyListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.browse.BrowsePathEdit;
import com.valvalor.client.ui.utils.widgets.swt.DetailsCompositeUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.swt.ValidateCancelComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class HGAdminSystemComposite extends Composite implements HGEditInterface {

  /**
   * Becomes true when an edit is recorded and stays true until the edit is validated or cancelled.
   * It gates setChange so the buttons are enabled only once per round of editing.
   */
  private boolean change = false;
  private Composite mainComposite = null;
  private BrowsePathEdit pathComposite = null;
  private ValidateCancelComposite validateCancelComposite = null;

  public HGAdminSystemComposite(Composite parent, int style) {
    super(parent, style);
    // initData reads pathComposite, which only initialize creates, so these two calls cannot be
    // swapped.
    initialize();
    initData();
    new HGActionCommon().registerEditUI(this);
  }

  private void initialize() {

    createMainComposite();
    createRepositoryGroup();

    // Created after mainComposite, so the one-column GridLayout places the buttons below the
    // settings area.
    this.validateCancelComposite = new ValidateCancelComposite(this, this, false, Messages.getString("config.adminsystem.button.cancel"), Messages
        .getString("config.adminsystem.button.cancel.tooltip"), Messages.getString("config.adminsystem.button.validate"), Messages
        .getString("config.adminsystem.button.validate.tooltip"), true);

    // A single column with no margins or spacing, so the main area and the button bar sit flush
    // with each other and with the edges.
    GridLayout manager = new GridLayout();
    manager.makeColumnsEqualWidth = true;
    manager.verticalSpacing = 0;
    manager.marginWidth = 0;
    manager.marginHeight = 0;
    manager.numColumns = 1;
    manager.horizontalSpacing = 0;

    this.setLayout(manager);
  }

  private void createMainComposite() {

    GridLayout manager = new GridLayout();
    manager.makeColumnsEqualWidth = false;
    manager.marginWidth = 5;
    manager.marginHeight = 0;
    manager.numColumns = 1;
    manager.verticalSpacing = 15;
    manager.horizontalSpacing = 15;
    manager.marginTop = 5;

    GridData manager1 = new GridData();
    manager1.verticalAlignment = GridData.FILL;
    manager1.horizontalAlignment = GridData.FILL;
    // Grabbing spare space in both directions lets the main area take all extra room, and the
    // button bar keeps its preferred height.
    manager1.grabExcessHorizontalSpace = true;
    manager1.grabExcessVerticalSpace = true;

    this.mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
    this.mainComposite.setLayout(manager);
    this.mainComposite.setLayoutData(manager1);
  }

  private void createRepositoryGroup() {

    GridLayout manager = new GridLayout();
    manager.makeColumnsEqualWidth = false;
    manager.marginWidth = 20;
    manager.marginHeight = 20;
    manager.numColumns = 2;
    manager.verticalSpacing = 4;
    manager.horizontalSpacing = 15;

    GridData manager1 = new GridData();
    manager1.grabExcessHorizontalSpace = true;
    manager1.verticalAlignment = GridData.CENTER;
    manager1.horizontalAlignment = GridData.FILL;

    Group group = new Group(this.mainComposite, RessourceFactory.getGroupStyle());
    group.setText(Messages.getString("config.adminsystem.title.repository"));
    group.setLayout(manager);
    group.setLayoutData(manager1);

    HGSystemConfigData data = ValvaLor.getHGBean().getSystemBean().getConfig();

    GridData manager2 = new GridData();
    manager2.grabExcessHorizontalSpace = true;
    manager2.verticalAlignment = GridData.CENTER;
    manager2.horizontalAlignment = GridData.FILL;

    DetailsCompositeUtils.lineGray(group, 2, 1);

    // The label and the path editor fill the group's two columns as one row between the gray
    // lines.
    Label pathLabel = new Label(group, SWT.NONE);
    pathLabel.setText(Messages.getString("config.adminsystem.storage.label.path"));
    pathLabel.setFont(RessourceFactory.getFont9Italic());

    this.pathComposite = new BrowsePathEdit(group, SWT.NONE);
    this.pathComposite.setLayoutData(manager2);
    this.pathComposite.getPathText().addModifyListener(new EditTextModifyListener(this, data.getData("8")));
    // The browse control is enabled only when the system bean reports isLocal.
    this.pathComposite.setBrowsePathEditEnable(ValvaLor.getHGBean().getSystemBean().isLocal());

    DetailsCompositeUtils.lineGray(group, 2, 1);

  }

  private void initData() {
    HGSystemConfigData data = ValvaLor.getHGBean().getSystemBean().getConfig();
    // Overwrites the field with the stored value, which is how cancelChange discards edits.
    this.pathComposite.getPathText().setText(data.getData("8"));
  }

  /**
   * set change.
   */
  public void setChange() {
    // Only the first call after a reset enables the buttons. Further calls do nothing while change
    // is already true.
    if (!this.change) {
      this.change = true;
      this.validateCancelComposite.enableValidateCancel(true);
    }
  }

  /**
   * return is change.
   * 
   * @return change
   */
  public boolean isChange() {
    return this.change;
  }

  /**
   * cancel change.
   */
  public void cancelChange() {
    this.change = false;
    this.validateCancelComposite.enableValidateCancel(false);
    // Clears the flag and disables the buttons, then reloads the path from the configuration,
    // which drops any unsaved text.
    initData();
  }

  /**
   * Validate complete.
   * 
   * @return true is complete
   */
  private boolean validateComplete() {
    // Always returns true, so validateChange never stops at this check.
    return true;
  }

  /**
   * Validate change.
   * 
   * @return validate change
   */
  public boolean validateChange() {
    HGSystemConfigData data = ValvaLor.getHGBean().getSystemBean().getConfig();
    if (!validateComplete()) {
      return false;
    }
    this.change = false;
    this.validateCancelComposite.enableValidateCancel(false);
    // The text is stored under key "8" in the shared configuration object before
    // updateSystemConfig is requested, so the configuration already holds it when that call runs.
    data.setData("8", this.pathComposite.getPathText().getText());
    new HGConfigUniverseAction().updateSystemConfig();
    return true;
  }

}
