/*
 * Shows a small modal dialog with one text field holding a starting value and a row with cancel
 * and validate buttons. The constructor builds every widget but never opens the shell. A caller
 * gets it through getShell, opens it and runs its event loop. Once the shell is closed, the caller
 * reads getSelectValue. Only the validate button stores a result, and only when the text is not
 * blank, so any other way of closing leaves the result null.
 */
package com.valvalor.client.ui.utils.widgets.folder;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.TitleLineComposite;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.nebula.animation.AnimationRunner;
import org.eclipse.nebula.animation.effects.AlphaEffect;
import org.eclipse.nebula.animation.movement.ExpoOut;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog to edit a folder
 * 
 *
 */
public class FolderEditBox {

    /**
     * Shell of dialog
     */
    Shell sShell = null;

    /**
     * Text to edit
     */
    Text textEdit = null;

    /**
     * Composite to exit (cancel or validate)
     */
    private Composite exitComposite = null;
    
    /**
     * selected value
     */
    String selectValue = null;
    
    
    /**
     * Get the shell of the dialog
     * 
     * @return shell
     */
    public Shell getShell() {
        // The returned shell is not yet open; the caller must open it and keep the display running
        // until it is disposed.
        return sShell;
    }
    
    /**
     * Constructor
     * 
     * @param parentShell Parent shell
     * @param value default Value
     */
    public FolderEditBox(Shell parentShell, String value) {
        // Every widget is created here, so value is the text shown when the dialog first appears.
        initialise(parentShell, value);
    }

    /**
     * initialise class
     * 
     * @param parentShell Parent shell
     * @param value default Value
     */
    private void initialise(Shell parentShell, String value) {
        // Shell creation
        GridData gd_shell = new GridData();
        gd_shell.horizontalAlignment = GridData.FILL;
        gd_shell.grabExcessHorizontalSpace = true;
        gd_shell.verticalAlignment = GridData.FILL;
        gd_shell.grabExcessVerticalSpace = true;
        GridLayout gridLayout_shell = new GridLayout();
        gridLayout_shell.marginWidth = 5;
        gridLayout_shell.marginHeight = 5;
        gridLayout_shell.numColumns = 1;
        gridLayout_shell.horizontalSpacing = 0;
        gridLayout_shell.verticalSpacing = 5;
        // PRIMARY_MODAL blocks input to the parent shell while this dialog is open.
        sShell = new Shell(parentShell, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.PRIMARY_MODAL);
        sShell.setText(Messages.getString("msg.foldereditbox.title")); //$NON-NLS-1$
        sShell.setImage(RessourceFactory.getRessourceImage("16", "Folder_All.png")); //$NON-NLS-1$ //$NON-NLS-2$
        // The shell starts fully transparent and an animation raises its alpha from 0 to 255 over
        // 1000 ms. fadeOnClose fades it out over 100 ms when it closes.
        sShell.setAlpha(0);
        AnimationRunner ar = new AnimationRunner();
        ar.runEffect(new AlphaEffect(sShell, 0, 255, 1000, new ExpoOut(), null, null));
        AlphaEffect.fadeOnClose(sShell, 100, new ExpoOut(), ar);
        sShell.setLayout(gridLayout_shell);
        sShell.setLayoutData(gd_shell);
        // Linux gets a wider window (650 against 500 pixels); both are 110 pixels high.
        if (SystemUtils.IS_OS_LINUX){
            sShell.setSize(new Point(650, 110));
        } else {
            sShell.setSize(new Point(500, 110));
        }
        // center dialog on parent
        Rectangle parentRect = parentShell.getBounds();
        Rectangle shellRect = sShell.getBounds();
        int x = parentRect.x + (parentRect.width - shellRect.width) / 2;
        int y = parentRect.y + (parentRect.height - shellRect.height) / 2;
        sShell.setLocation(new Point(x, y));

        // Text creation
        GridData gd_text = new GridData();
        gd_text.grabExcessHorizontalSpace = true;
        gd_text.grabExcessVerticalSpace = true;
        gd_text.verticalAlignment = GridData.BEGINNING;
        gd_text.horizontalAlignment = GridData.FILL;
        textEdit = new Text(sShell, SWT.BORDER);
        // The user can type at most 256 characters.
        textEdit.setTextLimit(256);
        textEdit.setLayoutData(gd_text);
        // value must not be null, because SWT Text.setText rejects null with an
        // IllegalArgumentException.
        textEdit.setText(value);
        
        // Line creation
        createOkCancelButton();
    }

    /**
     * Create the button line
     * 
     */
    private void createOkCancelButton() {
        // The row is a four-column grid that fills the dialog width. Its spacing puts 15 pixels
        // between cells.
        exitComposite = new Composite(sShell, SWT.NONE);
        GridData gd_composite_leftbuttons = new GridData();
        gd_composite_leftbuttons.grabExcessVerticalSpace = false;
        gd_composite_leftbuttons.grabExcessHorizontalSpace = true;
        gd_composite_leftbuttons.verticalAlignment = GridData.CENTER;
        gd_composite_leftbuttons.horizontalAlignment = GridData.FILL;
        exitComposite.setLayoutData(gd_composite_leftbuttons);
        GridLayout gridLayout_composite = new GridLayout();
        gridLayout_composite.makeColumnsEqualWidth = false;
        gridLayout_composite.horizontalSpacing = 15;
        gridLayout_composite.verticalSpacing = 5;
        gridLayout_composite.marginWidth = 0;
        gridLayout_composite.marginHeight = 0;
        gridLayout_composite.marginLeft = 0;
        gridLayout_composite.numColumns = 4;
        exitComposite.setLayout(gridLayout_composite);

        new TitleLineComposite(exitComposite, SWT.NONE, 6, 4, 1);

        GridData gd_label_5 = new GridData();
        gd_label_5.grabExcessVerticalSpace = false;
        gd_label_5.grabExcessHorizontalSpace = true;
        gd_label_5.verticalAlignment = GridData.CENTER;
        gd_label_5.horizontalAlignment = GridData.FILL;
        // This empty label grabs all spare width, which pushes the cancel and validate buttons to
        // the right side of the row.
        Label label5 = new Label(exitComposite, SWT.NONE);
        label5.setLayoutData(gd_label_5);

        GridData gd_button_Cancel = new GridData();
        gd_button_Cancel.grabExcessVerticalSpace = false;
        gd_button_Cancel.grabExcessHorizontalSpace = false;
        gd_button_Cancel.verticalAlignment = GridData.CENTER;
        gd_button_Cancel.horizontalAlignment = GridData.CENTER;
        Button cancelButton = new Button(exitComposite, SWT.NONE);
        cancelButton.setText(Messages.getString("msg.foldereditbox.button.cancel")); //$NON-NLS-1$
        // Button icons are skipped on Windows 2000, where the buttons show text only.
        if (!SystemUtils.IS_OS_WINDOWS_2000){
            cancelButton.setImage(RessourceFactory.getRessourceImage("16", "Cancel.png")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        cancelButton.setLayoutData(gd_button_Cancel);
        cancelButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // Cancel clears any stored value before closing, so getSelectValue returns null
                // afterwards.
                selectValue = null;
                sShell.close();
            }

        });

        GridData gd_button_Valide = new GridData();
        gd_button_Valide.grabExcessVerticalSpace = false;
        gd_button_Valide.grabExcessHorizontalSpace = false;
        gd_button_Valide.verticalAlignment = GridData.CENTER;
        gd_button_Valide.horizontalAlignment = GridData.CENTER;
        Button validButton = new Button(exitComposite, SWT.NONE);
        validButton.setText(Messages.getString("msg.foldereditbox.button.validate")); //$NON-NLS-1$
        if (!SystemUtils.IS_OS_WINDOWS_2000){
            validButton.setImage(RessourceFactory.getRessourceImage("16", "Ok.png")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        validButton.setLayoutData(gd_button_Valide);
        validButton.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // The text is kept untrimmed once it has at least one non-space character, so "
                // Photos " is stored with its spaces. Blank or all-space text leaves selectValue
                // unchanged, and the dialog closes either way.
                String newValue = textEdit.getText();
                if (newValue != null) {
                    if (newValue.trim().length() > 0) {
                        selectValue = newValue;
                    }
                } 
                sShell.close();
            }

        });
        // Pressing Enter in the text field triggers the validate button.
        sShell.setDefaultButton(validButton);
        GridData gd_label_6 = new GridData();
        gd_label_6.grabExcessVerticalSpace = false;
        gd_label_6.grabExcessHorizontalSpace = false;
        gd_label_6.verticalAlignment = GridData.CENTER;
        gd_label_6.horizontalAlignment = GridData.CENTER;
        // A trailing empty cell closes the row after the validate button.
        Label label6 = new Label(exitComposite, SWT.NONE);
        label6.setLayoutData(gd_label_6);
    }

    /**
     * Get the value enter
     * 
     * @return value or null if no value
     */
    public String getSelectValue() {
        // Returns null after cancel, after validating blank text, or after closing the window from
        // its title bar.
        return selectValue;
    }
}
