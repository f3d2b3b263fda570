/*
 * Pairs a read-only text field with a "..." button for choosing a store folder. The button opens a
 * BrowseFolderBox preselected with the current value and runs the display event loop until that
 * dialog is disposed. If a folder was chosen, the widget stores it, shows its full name and calls
 * the notify callback. init sets the starting value without any notification.
 */
package com.valvalor.client.ui.utils.widgets.folder;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.ressource.message.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class BrowseFolderEdit extends Composite {

    BrowseFolderNotify      notifyComposite = null;
    Text                    folderText      = null;
    private Button          browseButton    = null;

    /**
     * Current choice, null until init or a browse sets it. It is also handed to the dialog as the
     * preselection.
     */
    HGStoreFolderData       storeFolderData = null;

  public BrowseFolderEdit(BrowseFolderNotify notifyComposite ,Composite parent, int style) {
    super(parent, style);
    this.notifyComposite = notifyComposite;
    initialize();
    

  }

    /**
     * A null value clears the text field.
     */
    public void init(HGStoreFolderData storeFolderData) {
        this.storeFolderData = storeFolderData;
        if (this.storeFolderData != null) {
            folderText.setText(this.storeFolderData.getFolderFullName());
        } else {
            folderText.setText("");
        }
    }

    public HGStoreFolderData getStoreFolderData() {
        return storeFolderData;

    }

    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = false;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.numColumns = 2;
        gridLayout.horizontalSpacing = 0;
        this.setLayout(gridLayout);
        GridData formData = new GridData();
        formData.grabExcessHorizontalSpace = true;
        formData.verticalAlignment = GridData.CENTER;
        formData.horizontalAlignment = GridData.FILL;
        folderText = new Text(this, SWT.BORDER);
        // Read-only, so the value changes only through init or the dialog.
        folderText.setEditable(false);
        folderText.setLayoutData(formData);
        browseButton = new Button(this, SWT.NONE);
        browseButton.setText("...");
        browseButton.setToolTipText(Messages.getString("msg.browsepath.button.browse.tooltip"));
        browseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {

                BrowseFolderBox box = new BrowseFolderBox(ValvaLor.getHG().getUI().getShell(), storeFolderData);
                box.getShell().open();
                // Blocks inside the button handler while still dispatching events, returning only
                // once the dialog shell is disposed.
                while (!box.getShell().isDisposed()) {
                    if (!Display.getDefault().readAndDispatch())
                        Display.getDefault().sleep();
                }

                HGStoreFolderData storeFolderData2 = box.getSelectStoreFolderData();
                // On Cancel or an empty selection, the previous value is kept and no notification
                // is sent.
                if (storeFolderData2 == null) return ;
                storeFolderData = storeFolderData2;
                folderText.setText(storeFolderData.getFolderFullName());
                notifyComposite.notifyChangeFolder();
            }
        }

        );
    }
}
