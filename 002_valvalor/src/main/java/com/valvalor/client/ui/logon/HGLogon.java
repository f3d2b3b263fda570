/*
 * Builds and drives a logon window created with only the SWT.ON_TOP style. The window holds a
 * header with a logo and a title image, a user and password form with logon and exit buttons, a
 * failure label, and a progress bar under a black one-pixel rule. createLogonShell must run first,
 * because every other public method touches widgets it creates. It ends with both the form and the
 * progress area hidden. Callers then show the bar with progressVisible, feed it values from 0 to
 * 100 through progressSelection, and call setLogonMode to either fill and show the form or skip it
 * and connect at once.
 */
package com.valvalor.client.ui.logon;

import com.valvalor.client.action.HGAction;
import com.valvalor.client.constant.HGLogonMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.listener.ConnectUserListener;
import com.valvalor.client.ui.listener.ExitListener;
import com.valvalor.client.ui.utils.RessourceFactory;

import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class HGLogon {

	/**
	 * Upper bound given to the progress bar; the SWT default minimum is 0, so progressSelection
	 * values act as percentages.
	 */
	private static final int PROGRESS_MAX = 100;
	
	private Shell sShell = null;
	private Composite headerComposite = null;
	private Label hgIcon = null;
	private Composite rightComposite = null;
	private Label hgTitle = null;
	private Composite separatorComposite1 = null;
	private Composite separatorComposite2 = null;
	private Composite logonComposite = null;
	/**
	 * Left package-private, unlike most widgets here, so it is reachable from the whole package.
	 */
	Combo userCombo = null;
	private Text pwdText = null;
	private Label userLabel = null;
	private Label pwdLabel = null;
	private Composite buttonComposite = null;
	/**
	 * Created disabled; the user combo's modify listener enables it only while the user text is
	 * non-empty.
	 */
	Button logonButton = null;
	private Button exitButton = null;
	/**
	 * Created with the login-failed message already set; only its visibility changes, turned on by
	 * logonError and reset to hidden by logonVisible.
	 */
	private Label errorLabel = null;
	private Composite spaceComposite = null;
	private Composite separatorComposite = null;
	private Composite progressComposite = null;
	private ProgressBar progressBar = null;
	
	/**
	 * Returns null until createLogonShell has assigned sShell; the create helpers use it as their
	 * parent, so they must run after that assignment.
	 */
	public Shell getShell() {
		return sShell;
	}
	
	/**
	 * This method initializes sShell
	 */
	public void createLogonShell() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 3;
		gridLayout.marginHeight = 3;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 3;
		// Created before any child composite, because the helpers below parent on getShell(); the
		// shell's direct children stack in one column in creation order.
		sShell = new Shell(SWT.ON_TOP);
		sShell.setText(Messages.getString("system.valvalor.name"));
		sShell.setImage(RessourceFactory.getRessourceImage(
				"256", "ValvaLor-Logo.png"));
		sShell.setLayout(gridLayout);
		
		// Linux gets a wider window, 790 instead of 640 pixels; both sizes are 300 pixels high.
		if(SystemUtils.IS_OS_LINUX) {
			sShell.setSize(new Point(790, 300));
		} else {
			sShell.setSize(new Point(640, 300));
		}
		
		// Centres the window on the primary monitor's client area; for a 1920x1040 area at origin
		// and the 640x300 size, x = (1920 - 640) / 2 = 640 and y = (1040 - 300) / 2 = 370.
		Rectangle bounds = Display.getCurrent().getPrimaryMonitor().getClientArea();
		Rectangle rect = sShell.getBounds ();
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		sShell.setLocation (new Point (x, y));
		
		// Order matters: the space composite grabs all spare height, so the separator and progress
		// bar created after it sit at the bottom edge.
		createHeaderComposite();
		createSpaceComposite();
		createSeparatorComposite();
		createProgressComposite();
		// Both areas start hidden: progress until a caller shows it, and the form until
		// setLogonMode decides whether it is needed; logonVisible(false) also hides the error
		// label.
		progressVisible(false);
		logonVisible(false);
	}

	/**
	 * This method initializes headerComposite
	 *
	 */
	private void createHeaderComposite() {
		// Two-column row: the logo on the left and the right composite, which fills the remaining
		// width, holding title, form and error label.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 15;
		headerComposite = new Composite(getShell(), SWT.NONE);
		headerComposite.setLayout(gridLayout);
		headerComposite.setLayoutData(gridData);
		
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.CENTER;
		gridData1.verticalAlignment = GridData.BEGINNING;
		hgIcon = new Label(headerComposite, SWT.NONE);
		hgIcon.setImage(RessourceFactory.getRessourceImage(
				"256", "ValvaLor-Logo.png"));
		hgIcon.setLayoutData(gridData1);
		createRightComposite();
	}

	/**
	 * This method initializes progressComposite	
	 *
	 */
	private void createProgressComposite() {
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.horizontalSpacing = 0;
		gridLayout2.marginWidth = 0;
		gridLayout2.marginHeight = 0;
		gridLayout2.verticalSpacing = 0;
		// Holds only the progress bar, so hiding this composite hides the bar without disturbing
		// its selection.
		progressComposite = new Composite(getShell(), SWT.NONE);
		progressComposite.setLayoutData(gridData2);
		progressComposite.setLayout(gridLayout2);
		
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		progressBar = new ProgressBar(progressComposite, SWT.NONE);
		progressBar.setMaximum(PROGRESS_MAX);
		progressBar.setLayoutData(gridData);
	}

	/**
	 * This method initializes separatorComposite	
	 *
	 */
	private void createSeparatorComposite() {
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.horizontalSpacing = 0;
		gridLayout3.marginWidth = 0;
		gridLayout3.marginHeight = 0;
		gridLayout3.numColumns = 1;
		gridLayout3.verticalSpacing = 0;
		GridData gridData3 = new GridData();
		gridData3.grabExcessVerticalSpace = false;
		gridData3.verticalAlignment = GridData.CENTER;
		gridData3.grabExcessHorizontalSpace = true;
		// A height hint of 1 with a black background draws a one-pixel horizontal rule across the
		// window; it is shown and hidden together with the progress area.
		gridData3.heightHint = 1;
		gridData3.horizontalAlignment = GridData.FILL;
		separatorComposite = new Composite(getShell(), SWT.NONE);
		separatorComposite.setBackground(RessourceFactory.getColorBlack());
		separatorComposite.setLayoutData(gridData3);
		separatorComposite.setLayout(gridLayout3);
	}

	/**
	 * This method initializes spaceComposite	
	 *
	 */
	private void createSpaceComposite() {
		// Empty filler that takes all spare height, pushing the rule and the progress bar down to
		// the window's bottom edge.
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.grabExcessVerticalSpace = true;
		gridData5.verticalAlignment = GridData.FILL;
		GridLayout gridLayout5 = new GridLayout();
		gridLayout5.horizontalSpacing = 0;
		gridLayout5.marginWidth = 0;
		gridLayout5.marginHeight = 0;
		gridLayout5.verticalSpacing = 0;
		spaceComposite = new Composite(getShell(), SWT.NONE);
		spaceComposite.setLayout(gridLayout5);
		spaceComposite.setLayoutData(gridData5);
	}

	/**
	 * This method initializes rightComposite
	 *
	 */
	private void createRightComposite() {
		// Single column with 10 pixels between rows: title image, rule, logon form, rule, error
		// label.
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.horizontalSpacing = 0;
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;
		gridLayout1.numColumns = 1;
		gridLayout1.verticalSpacing = 10;
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		rightComposite = new Composite(headerComposite, SWT.NONE);
		rightComposite.setLayout(gridLayout1);
		rightComposite.setLayoutData(gridData1);

		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.horizontalAlignment = GridData.FILL;
		// Pushes the title image 20 pixels down from the top of the header.
		gridData4.verticalIndent = 20;
		hgTitle = new Label(rightComposite, SWT.CENTER);
		hgTitle.setImage(RessourceFactory.getRessourceImage(
				"256", "ValvaLor-Title48.png"));
		hgTitle.setLayoutData(gridData4);
		GridData gridData2 = new GridData();
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		gridData2.heightHint = 1;
		gridData2.horizontalAlignment = GridData.FILL;
		// One-pixel black rule above the form; the form is created next so that it lands between
		// this rule and the second one.
		separatorComposite1 = new Composite(rightComposite, SWT.NONE);
		separatorComposite1.setBackground(RessourceFactory.getColorBlack());
		separatorComposite1.setLayoutData(gridData2);
		createLogonComposite();
		// Built after createLogonComposite, so this rule sits under the form; it reuses the same
		// GridData as the first rule.
		separatorComposite2 = new Composite(rightComposite, SWT.NONE);
		separatorComposite2.setBackground(RessourceFactory.getColorBlack());
		separatorComposite2.setLayoutData(gridData2);
		
		GridData gridData21 = new GridData();
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.verticalAlignment = GridData.CENTER;
		gridData21.horizontalAlignment = GridData.FILL;
		errorLabel = new Label(rightComposite, SWT.CENTER);
		errorLabel.setText(Messages.getString("login.action.failed"));
		errorLabel.setLayoutData(gridData21);
	}

	/**
	 * This method initializes logonComposite
	 *
	 */
	private void createLogonComposite() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 25;
		gridLayout.horizontalSpacing = 9;
		gridLayout.numColumns = 2;
		// Two-column grid: label and field for the user, then for the password, then an empty cell
		// and the button row.
		logonComposite = new Composite(rightComposite, SWT.NONE);
		logonComposite.setLayout(gridLayout);
		logonComposite.setLayoutData(gridData);

		GridData gridData5 = new GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.horizontalAlignment = GridData.FILL;
		userLabel = new Label(logonComposite, SWT.NONE);
		userLabel.setText(Messages.getString("login.label.user"));
		userCombo = new Combo(logonComposite, SWT.BORDER | SWT.DROP_DOWN);
		userCombo.setLayoutData(gridData5);
		// Reads logonButton only when the combo text changes, so the button may be created later
		// in createButtonComposite.
		userCombo.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				logonButton.setEnabled(userCombo.getText().length() > 0);
			}
		});
		GridData gridData6 = new GridData();
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.horizontalAlignment = GridData.FILL;
		pwdLabel = new Label(logonComposite, SWT.NONE);
		pwdLabel.setText(Messages.getString("login.label.password"));
		// SWT.PASSWORD masks the typed characters.
		pwdText = new Text(logonComposite, SWT.PASSWORD | SWT.BORDER);
		pwdText.setLayoutData(gridData6);
		
		// Empty placeholder in the first column, so the button composite created next lands under
		// the fields in the second column.
		new Label(logonComposite, SWT.NONE);
		
		createButtonComposite();
	}

	/**
	 * This method initializes buttonComposite
	 *
	 */
	private void createButtonComposite() {
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 2;
		gridLayout4.verticalSpacing = 5;
		gridLayout4.horizontalSpacing = 30;
		// Equal-width columns give both buttons the same cell width, 30 pixels apart.
		gridLayout4.makeColumnsEqualWidth = true;
		GridData gridData4 = new GridData();
		gridData4.grabExcessHorizontalSpace = false;
		gridData4.verticalAlignment = GridData.CENTER;
		gridData4.horizontalAlignment = GridData.CENTER;
		buttonComposite = new Composite(logonComposite, SWT.NONE);
		buttonComposite.setLayoutData(gridData4);
		buttonComposite.setLayout(gridLayout4);
		logonButton = new Button(buttonComposite, SWT.NONE);
		logonButton.setText(Messages.getString("login.button.logon"));
		logonButton.setEnabled(false);
		// ConnectUserListener is handed the user combo and the password field themselves, not
		// their current text.
		logonButton.addSelectionListener(new ConnectUserListener(userCombo, pwdText));

		exitButton = new Button(buttonComposite, SWT.NONE);
		exitButton.setText(Messages.getString("login.button.exit"));
		exitButton.addSelectionListener(new ExitListener());
	}
	
	/**
	 * Shows or hides the black rule and the progress area together; the bar keeps whatever
	 * selection it had.
	 */
	public void progressVisible(boolean param) {
		separatorComposite.setVisible(param);
		progressComposite.setVisible(param);
	}

	/**
	 * Skips the update once the bar has been disposed, since SWT throws when a disposed widget is
	 * changed.
	 */
	public void progressSelection(int selection) {
		if(!progressBar.isDisposed())
			progressBar.setSelection(selection);
	}
	
	/**
	 * Hides the error label in both cases, so an earlier failure message disappears whenever the
	 * form is shown or hidden.
	 */
	public void logonVisible(boolean param) {
		separatorComposite1.setVisible(param);
		logonComposite.setVisible(param);
		separatorComposite2.setVisible(param);
		errorLabel.setVisible(false);
	}
	
	/**
	 * Shows the failure message only while the form is visible; when the form stays hidden, the
	 * label stays hidden too.
	 */
	public void logonError() {
		errorLabel.setVisible(logonComposite.isVisible());
	}

	/**
	 * Any mode but MONO_USER adds every given name to the combo, selects the first one, shows the
	 * form and makes the logon button the default so that Enter presses it. With an empty list,
	 * SWT ignores select(0). MONO_USER hides the form and calls connect on a new HGAction at once,
	 * without reading the list.
	 */
	public void setLogonMode(HGLogonMode mode, List<String> arrayList) {
		if(!HGLogonMode.MONO_USER.equals(mode)) {
			for (String username : arrayList) {
				userCombo.add(username);
			}
			userCombo.select(0);
			logonVisible(true);
			sShell.setDefaultButton(logonButton);
		} else {
			logonVisible(false);
			new HGAction().connect();
		}
	}
}
