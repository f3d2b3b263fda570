/*
 * Provides a composite that pairs a read-only text field with a "..." button. The button opens a
 * single-selection file dialog over the application's main shell, filtered to *.hg files, and
 * writes the absolute path of the chosen file into the field. Callers read the result through
 * getFileText.
 */
package com.valvalor.client.ui.utils.widgets.browse;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

public class BrowseFileEdit extends Composite {

	Text fileText=null;
	
	private Button pathButton = null;

	public Text getFileText() {
		return fileText;
	}
	
	public BrowseFileEdit(Composite parent, int style) {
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
		fileText = new Text(this, SWT.BORDER);
		// Typing is disabled, so the text changes only through the dialog or through code that
		// uses getFileText.
		fileText.setEditable(false);
		fileText.setLayoutData(gdText);

		pathButton = new Button(this, SWT.NONE);
		pathButton.setText("...");
		pathButton.setToolTipText(Messages.getString("msg.browsefile.button.browse.tooltip"));
		pathButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog dialog = new FileDialog(ValvaLor.getHG().getUI().getShell(), SWT.SINGLE);
				dialog.setText(Messages.getString("msg.browsefile.title"));
				// The current text, which is a file path after an earlier pick, sets where the
				// dialog starts.
				dialog.setFilterPath(fileText.getText());
				dialog.setFilterExtensions(new String[]{"*.hg"});
		        String path = dialog.open();
		        // Cancel returns null and leaves the field as it was.
		        if (path==null) return;
		        
		        // The path is rebuilt from the dialog's folder and file name and then made
		        // absolute, instead of using the returned string.
		        fileText.setText(new File(dialog.getFilterPath(), dialog.getFileName()).getAbsolutePath());
			}
		});
	}
}
