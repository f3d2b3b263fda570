/*
 * Builds an SWT form with a key field and a user field in a two-column group, with a
 * validate/cancel bar below it. On validation it writes the trimmed entries into the shared system
 * configuration. The constructor lays out the widgets, clears both fields, enables the
 * validate/cancel bar and registers the composite with HGActionCommon as an edit UI. A change flag
 * tracks pending edits: setChange sets it, and cancelChange or a successful validateChange clears
 * it. validateChange checks the form is complete, stores both values and asks HGActionSystem to
 * push the updated configuration.
 */
package com.valvalor.client.ui.info.register;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.action.request.HGActionSystem;
import com.valvalor.client.bean.HGSystemConfigData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.EditTextModifyListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.swt.ValidateCancelComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * HGRegisterComposite.java : Composite for register information
 * 
 */
public class HGRegisterComposite extends Composite implements HGEditInterface {

  /**
   * Pending-edit flag read through isChange; it starts false and only setChange turns it true.
   */
  private boolean            change                = false;

  /** GUI components */
  private Composite mainComposite = null;
  private Text      keyText       = null;
  private Text      userText      = null;

  private ValidateCancelComposite validateCancelComposite = null;

  /**
   * Constructor of HGRegisterComposite.java
   * 
   * @param parent parent composite
   * @param style style of composite
   */
  public HGRegisterComposite(Composite parent, int style) {
    super(parent, style);
    // initialize must run before initData, because initData writes into keyText and userText,
    // which stay null until initialize creates them.
    this.initialize();
    this.initData();
    validateCancelComposite.enableValidateCancel(true);
    new HGActionCommon().registerEditUI(this);
  }

  /**
   * Initialize windows <br>
   * 
   */
  private void initialize() {
    // The main composite is created before the validate/cancel bar, so in this one-column grid the
    // form fills the first row and the buttons sit in the row below it.
    this.createMainComposite();
    this.createInfoGroup();

    /** Validate/Cancel composite */
    validateCancelComposite = new ValidateCancelComposite(this, this, false, //
        Messages.getString("info.register.button.cancel"), Messages.getString("info.register.button.cancel.tooltip"), //$NON-NLS-1$ //$NON-NLS-2$
        Messages.getString("info.register.button.validate"), Messages.getString("info.register.button.validate.tooltip"), true); //$NON-NLS-1$ //$NON-NLS-2$

    GridLayout layout = new GridLayout();
    layout.makeColumnsEqualWidth = true;
    layout.verticalSpacing = 0;
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.numColumns = 1;
    layout.horizontalSpacing = 0;
    this.setLayout(layout);
  }

  /**
   * Create main composite <br>
   * 
   */
  private void createMainComposite() {
    GridLayout layout = new GridLayout();
    layout.makeColumnsEqualWidth = false;
    layout.marginWidth = 5;
    layout.marginHeight = 0;
    layout.numColumns = 1;
    layout.verticalSpacing = 15;
    layout.horizontalSpacing = 15;
    layout.marginTop = 5;

    GridData data = new GridData();
    data.verticalAlignment = GridData.FILL;
    data.horizontalAlignment = GridData.FILL;
    data.grabExcessHorizontalSpace = true;
    data.grabExcessVerticalSpace = true;

    // createInfoGroup parents its group on this composite, so mainComposite must exist before
    // createInfoGroup is called.
    mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
    mainComposite.setLayout(layout);
    mainComposite.setLayoutData(data);
  }

  /**
   * Create info group <br>
   * 
   */
  private void createInfoGroup() {
    GridLayout layout = new GridLayout();
    layout.makeColumnsEqualWidth = false;
    layout.marginWidth = 20;
    layout.marginHeight = 8;
    // Two columns pair each label with its text field on one row: the key on the first row, the
    // user on the second.
    layout.numColumns = 2;
    layout.verticalSpacing = 4;
    layout.horizontalSpacing = 15;

    GridData data = new GridData();
    data.grabExcessHorizontalSpace = true;
    data.verticalAlignment = GridData.CENTER;
    data.horizontalAlignment = GridData.FILL;

    Group group = new Group(mainComposite, RessourceFactory.getGroupStyle());
    group.setLayout(layout);
    group.setLayoutData(data);

    GridData textdata = new GridData();
    textdata.grabExcessHorizontalSpace = true;
    textdata.verticalAlignment = GridData.CENTER;
    textdata.horizontalAlignment = GridData.FILL;

    Label label = new Label(group, SWT.NONE);
    label.setText(Messages.getString("info.register.label.key")); //$NON-NLS-1$
    label.setFont(RessourceFactory.getFont9Italic());

    keyText = new Text(group, SWT.BORDER);
    keyText.setLayoutData(textdata);
    keyText.addModifyListener(new EditTextModifyListener(this, ""));

    label = new Label(group, SWT.NONE);
    label.setText(Messages.getString("info.register.label.user")); //$NON-NLS-1$
    label.setFont(RessourceFactory.getFont9Italic());

    userText = new Text(group, SWT.BORDER);
    userText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
    userText.addModifyListener(new EditTextModifyListener(this, ""));

  }

  /**
   * Init data composite <br>
   * 
   */
  private void initData() {
    // The fields always start empty; stored values are not read back into them, so cancelChange
    // also leaves them blank.
    keyText.setText("");
    userText.setText("");
  }

  /**
   * Set change flag <br>
   * 
   */
  public void setChange() {
    // Only the first change after a reset touches the bar; later calls find the flag already set
    // and do nothing.
    if (change == false) {
      change = true;
      validateCancelComposite.enableValidateCancel(true);
    }
  }

  /**
   * Is composite changed ? <br>
   * 
   * @return boolean value
   */
  public boolean isChange() {
    return change;
  }

  /**
   * Cancel changes <br>
   * 
   */
  public void cancelChange() {
    change = false;
    validateCancelComposite.enableValidateCancel(false);
    this.initData();
  }

  /**
   * Validate if data are complet <br>
   * 
   * @return true if data are complet and false otherwise
   */
  private boolean validateComplete(boolean warn) {
    // Both fields are checked even when the first fails, so ret covers the whole form;
    // whitespace-only input counts as empty.
    boolean ret = true;

    /** Key */
    if (keyText.getText().trim().length() <= 0) {
      ret = false;
    }

    /** User */
    if (userText.getText().trim().length() <= 0) {
      ret = false;
    }

    // With warn false, an incomplete form is refused with an error message. With warn true, the
    // user is asked instead, and answering yes accepts the form even with a blank field, whose
    // trimmed empty text is then stored.
    if (ret == false) {
      if (!warn) {
        ValvaLor.getHG().errorMessage(Messages.getString("msg.verify.complet")); //$NON-NLS-1$
      } else {
        if (ValvaLor.getHG().ask(Messages.getString("info.register.ask.validate")) == SWT.YES) { //$NON-NLS-1$
          ret = true;
        }
      }
    }

    return ret;
  }

  /**
   * Validate current changed <br>
   * 
   * @return true if change was validated and false otherwise
   */
  public boolean validateChange() {
    HGSystemConfigData config = ValvaLor.getHGBean().getSystemBean().getConfig();
    // warn becomes true only when a register key is already stored, so an incomplete form then
    // gets a yes/no question rather than a plain refusal.
    boolean warn = false;
    /** "7" : register key */
    if (config.getData("7").length() > 0) {
      warn = true;
    }
    if (!this.validateComplete(warn)) {
      return false;
    }

    /** Validate changes */
    change = false;
    // The flag and bar are reset before saving, so a failed save below still leaves the composite
    // marked as unchanged.
    validateCancelComposite.enableValidateCancel(false);

    /** "7" : register key, "4" : user name */
    config.setData("7", keyText.getText().trim());
    config.setData("4", userText.getText().trim());
    // A failed update is only reported. The method still returns true, since the values were
    // already set on the in-memory config.
    if (!new HGActionSystem().updateSystemConfig()) {
      ValvaLor.getHG().errorMessage(Messages.getString("info.register.msg.validate.failed")); //$NON-NLS-1$
    }

    return true;
  }
}
