/*
 * Provides a composite that pairs a read-only text field with a "..." button that opens a
 * directory dialog over the application's main shell. A chosen folder is written into the field
 * with backslashes turned into forward slashes. A cancel, or a path longer than 512 characters,
 * leaves the field as it was. Callers read the value through getPathText, and
 * setBrowsePathEditEnable toggles only the button.
 */
package com.valvalor.client.ui.utils.widgets.browse;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

public class BrowsePathEdit extends Composite {

	Text pathText=null;
	
	private Button pathButton = null;

	public Text getPathText() {
		return pathText;
	}
	
	
	public BrowsePathEdit(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout ();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 0;
		this.setLayout(gridLayout);
		GridData gdText = new GridData ();
		gdText.grabExcessHorizontalSpace = true;
		gdText.verticalAlignment = GridData.CENTER;
		gdText.horizontalAlignment = SWT.FILL;
		pathText = new Text(this, SWT.BORDER);
		// Typing is disabled, so the field changes only through the dialog or through code that
		// uses getPathText.
		pathText.setEditable(false);
		pathText.setLayoutData(gdText);

		pathButton = new Button(this, SWT.NONE);
		pathButton.setText("...");
		pathButton.setToolTipText(Messages.getString("msg.browsepath.button.browse.tooltip"));
		pathButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog directoryDialog = new DirectoryDialog(ValvaLor.getHG().getUI().getShell());
				directoryDialog.setText(Messages.getString("msg.browsepath.title"));
				directoryDialog.setMessage(Messages.getString("msg.browsepath.msg"));
				// The folder already shown sets where the dialog opens.
				directoryDialog.setFilterPath(pathText.getText());
		        String path = directoryDialog.open();
		        // A path over 512 characters is dropped without any message, and null means the
		        // dialog was cancelled.
		        if (path!=null && path.length()>512) {
		            return;
		        }
		        // Backslashes become forward slashes, so C:\data\x is stored as C:/data/x.
		        if (path!=null) pathText.setText(path.replace('\\', '/'));
			}
		});
	}

	public void setBrowsePathEditEnable(boolean enable) {
		// Only the button is enabled or disabled, and the text field stays read-only in both
		// states.
		if (pathButton!=null) pathButton.setEnabled(enable);
	}
}
