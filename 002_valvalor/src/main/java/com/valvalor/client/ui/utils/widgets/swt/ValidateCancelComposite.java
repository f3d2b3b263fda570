/*
 * Builds the action bar at the foot of an editable details view: an optional back button, then
 * cancel and validate buttons on the right, each wired to a listener that receives the same
 * HGEditInterface. Both constructors run initialize, so the cancel and validate buttons exist
 * after construction, start disabled, and are switched on and off together by
 * enableValidateCancel. The widgets sit in a six-column grid, optionally preceded by a full-width
 * gradient TitleLineComposite row.
 */
package com.valvalor.client.ui.utils.widgets.swt;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.CancelListener;
import com.valvalor.client.ui.listener.ValidateListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.system.HGSystemUtils;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ValidateCancelComposite extends Composite {

	/**
	 * Created only when hasBackButton is true; otherwise it stays null.
	 */
	private Button backButton = null;
	private Button cancelButton = null;
	private Button validateButton = null;

	public ValidateCancelComposite(Composite parent, HGEditInterface editInterface, boolean hasBackButton,
			String cancelText, String cancelTooltip, String validateText, String validateTooltip) {
		// This constructor uses the border style from RessourceFactory and never adds the title
		// line; the other uses SWT.NONE and lets the caller choose.
		super(parent, RessourceFactory.getBorderStyle());
		initialize(editInterface, hasBackButton, cancelText, cancelTooltip, validateText, validateTooltip, false);
	}

	/**
	 * 
	 * @param parent
	 * @param editInterface
	 * @param hasBackButton
	 * @param cancelText
	 * @param cancelTooltip
	 * @param validateText
	 * @param validateTooltip
	 * @param hasTitleLine
	 */
	public ValidateCancelComposite(Composite parent, HGEditInterface editInterface, boolean hasBackButton,
			String cancelText, String cancelTooltip, String validateText, String validateTooltip,
			boolean hasTitleLine) {
		super(parent, SWT.NONE);
		initialize(editInterface, hasBackButton, cancelText, cancelTooltip, validateText, validateTooltip, hasTitleLine);
	}

	/**
	 * Both getters return buttons created in initialize, so they are non-null once a constructor
	 * has returned.
	 */
	public Button getCancelButton() {
		return cancelButton;
	}

	public Button getValidateButton() {
		return validateButton;
	}

	/**
	 * This method initializes the standart buttons composite
	 * 
	 */
	private void initialize(HGEditInterface editInterface, boolean hasBackButton, String cancelText,
			String cancelTooltip, String validateText, String validateTooltip, boolean hasTitleLine) {
		GridData gridDataComposite = new GridData();
		gridDataComposite.grabExcessVerticalSpace = false;
		gridDataComposite.grabExcessHorizontalSpace = true;
		gridDataComposite.verticalAlignment = GridData.CENTER;
		gridDataComposite.horizontalAlignment = GridData.FILL;
		this.setLayoutData(gridDataComposite);

		// Six columns fit one button row exactly: a leading empty label, the back button or its
		// empty placeholder, a filler that grabs spare width, cancel, validate and a trailing
		// empty label.
		GridLayout gridLayoutComposite = new GridLayout();
		gridLayoutComposite.makeColumnsEqualWidth = false;
		gridLayoutComposite.horizontalSpacing = 15;
		gridLayoutComposite.verticalSpacing = 5;
		gridLayoutComposite.marginWidth = 0;
		gridLayoutComposite.marginHeight = 2;
		gridLayoutComposite.marginLeft = 0;
		gridLayoutComposite.numColumns = 6;
		setLayout(gridLayoutComposite);

		if (hasTitleLine) {
			// Ajout d'un ligne avec degrader d'origine.
			// Elle apparait uniquement sous Windows 7, Vista, Linux et MacOs.
			if (HGSystemUtils.IS_OS_WINDOWS_7 || SystemUtils.IS_OS_WINDOWS_VISTA || SystemUtils.IS_OS_LINUX
					|| SystemUtils.IS_OS_MAC) {
				// Indent 6, span 6, height 1: a full row above the buttons. On systems outside the
				// condition no row is added, and the grid starts directly with the buttons.
				new TitleLineComposite(this, SWT.NONE, 6, 6, 1);
			}
		}

		GridData gridDataEmpty = new GridData();
		gridDataEmpty.grabExcessVerticalSpace = false;
		gridDataEmpty.grabExcessHorizontalSpace = false;
		gridDataEmpty.verticalAlignment = GridData.CENTER;
		gridDataEmpty.horizontalAlignment = GridData.CENTER;
		Label labelEmpty = new Label(this, SWT.NONE);
		labelEmpty.setLayoutData(gridDataEmpty);

		// Back button, si necessaire.
		if (hasBackButton) {

			// The back button fills the second cell. It is enabled from the start and reports to
			// its own CancelListener, bound to the same editInterface as the cancel button's.
			gridDataEmpty = new GridData();
			gridDataEmpty.grabExcessVerticalSpace = false;
			gridDataEmpty.grabExcessHorizontalSpace = false;
			gridDataEmpty.verticalAlignment = GridData.CENTER;
			gridDataEmpty.horizontalAlignment = GridData.CENTER;
			CancelListener cancelListener = new CancelListener();
			cancelListener.setEditInterface(editInterface);

			backButton = new Button(this, SWT.NONE);
			// Text and tooltip come from Messages rather than from the constructor arguments,
			// padded with a space on each side like the other buttons.
			backButton.setText(" " + Messages.getString("msg.button.back") + " ");
			backButton.setToolTipText(Messages.getString("msg.button.back.tooltip"));
			// Icons are skipped when SystemUtils reports Windows 2000, leaving text-only buttons;
			// the cancel and validate buttons follow the same rule.
			if (!SystemUtils.IS_OS_WINDOWS_2000) {
				backButton.setImage(RessourceFactory.getRessourceImage("16", "Back.png"));
			}
			backButton.setLayoutData(gridDataEmpty);
			backButton.setEnabled(true);
			backButton.addSelectionListener(cancelListener);
		} else {
			gridDataEmpty = new GridData();
			gridDataEmpty.grabExcessVerticalSpace = false;
			gridDataEmpty.grabExcessHorizontalSpace = false;
			gridDataEmpty.verticalAlignment = GridData.CENTER;
			gridDataEmpty.horizontalAlignment = GridData.CENTER;
			// Without a back button, an empty label keeps the cell count at six so the later
			// widgets stay in their columns.
			labelEmpty = new Label(this, SWT.NONE);
			labelEmpty.setLayoutData(gridDataEmpty);
		}

		GridData gridDataCenterEmpty = new GridData();
		gridDataCenterEmpty.grabExcessVerticalSpace = false;
		gridDataCenterEmpty.grabExcessHorizontalSpace = true;
		gridDataCenterEmpty.verticalAlignment = GridData.CENTER;
		gridDataCenterEmpty.horizontalAlignment = GridData.FILL;
		// The only cell that grabs extra width, which keeps cancel and validate at the right.
		labelEmpty = new Label(this, SWT.NONE);
		labelEmpty.setLayoutData(gridDataCenterEmpty);

		// Creation du boutton cancel.
		GridData gridData = new GridData();
		gridData.grabExcessVerticalSpace = false;
		gridData.grabExcessHorizontalSpace = false;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.CENTER;
		CancelListener cancelListener = new CancelListener();
		cancelListener.setEditInterface(editInterface);
		cancelButton = new Button(this, SWT.NONE);
		cancelButton.setText(" " + cancelText + " ");
		cancelButton.setToolTipText(cancelTooltip);
		if (!SystemUtils.IS_OS_WINDOWS_2000) {
			cancelButton.setImage(RessourceFactory.getRessourceImage("16", "Cancel.png"));
		}
		cancelButton.setLayoutData(gridData);
		// Cancel and validate start disabled; enableValidateCancel turns them on.
		cancelButton.setEnabled(false);
		cancelButton.addSelectionListener(cancelListener);

		GridData gridData1 = new GridData();
		gridData1.grabExcessVerticalSpace = false;
		gridData1.grabExcessHorizontalSpace = false;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.CENTER;
		ValidateListener validateListener = new ValidateListener();
		validateListener.setEditInterface(editInterface);
		validateButton = new Button(this, SWT.NONE);
		validateButton.setText(" " + validateText + " ");
		validateButton.setToolTipText(validateTooltip);
		if (!SystemUtils.IS_OS_WINDOWS_2000) {
			validateButton.setImage(RessourceFactory.getRessourceImage("16", "Ok.png"));
		}
		validateButton.setLayoutData(gridData1);
		validateButton.setEnabled(false);
		validateButton.addSelectionListener(validateListener);

		gridData1 = new GridData();
		gridData1.grabExcessVerticalSpace = false;
		gridData1.grabExcessHorizontalSpace = false;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.CENTER;
		// Sixth and last cell of the button row.
		labelEmpty = new Label(this, SWT.NONE);
		labelEmpty.setLayoutData(gridData1);

	}

	/**
	 * Permet d'activer les boutons en bas a droite.
	 * 
	 * @param activate
	 */
	public void enableValidateCancel(boolean activate) {
		// Enables or disables both buttons together. When enabling, validate becomes the shell's
		// default button, so pressing Enter in the shell selects it; disabling leaves the shell's
		// default button as it was.
		validateButton.setEnabled(activate);
		cancelButton.setEnabled(activate);
		if (activate) {
			// Defini le bouton Validate comme bouton par defaut.
			validateButton.getShell().setDefaultButton(validateButton);
		}
	}

}
