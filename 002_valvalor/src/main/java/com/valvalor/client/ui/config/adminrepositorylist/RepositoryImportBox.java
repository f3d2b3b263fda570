/*
 * Shows a modal dialog that imports a repository from a file chosen on disk, and lists the
 * import's progress messages in a table. The constructor builds the widgets and then runs its own
 * event loop, so it returns only after the shell is disposed. validateChange runs the import
 * action on the UI thread under a busy cursor and passes this object as the callback; start, end
 * and info each append a row to the message table. cancelChange closes the shell. The progress bar
 * is created only in web service connect mode, so each use of it first checks for null.
 */
package com.valvalor.client.ui.config.adminrepositorylist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGConnectMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.listener.TableColumnResizeUniqueListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.widgets.browse.BrowseFileEdit;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.swt.TitleLineComposite;
import com.valvalor.client.ui.utils.widgets.swt.ValidateCancelComposite;
import com.valvalor.srv.common.pub.objects.generic.HGClientCallbackRequestInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.eclipse.nebula.animation.AnimationRunner;
import org.eclipse.nebula.animation.effects.AlphaEffect;
import org.eclipse.nebula.animation.movement.ExpoOut;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class RepositoryImportBox implements HGEditInterface,
        HGClientCallbackRequestInterface {

    /** Shell windows */
    private Shell sShell = null;

    /** Outils d'édition représentant la validation ou l'annulation de saisie */
    private ValidateCancelComposite validateCancelComposite = null;

    /** Table des messages */
    Table msgTable = null;

    /** Progress bar */
    ProgressBar indeterminateProgressBar;

    /** Fichier à importer */
    BrowseFileEdit fileComposition = null;

    
    /**
     * By the time the constructor has returned, the event loop has ended and this shell is already
     * disposed.
     */
    public Shell getShell() {
        return sShell;
    }

    /**
     * Blocks until the dialog is closed, because initialise ends with its own event loop.
     */
    public RepositoryImportBox(Shell shell) {
        initialise(shell);
    }

    private void initialise(Shell shell) {

        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 3;
        gridLayout.marginHeight = 8;
        gridLayout.numColumns = 1;
        gridLayout.horizontalSpacing = 0;
        gridLayout.verticalSpacing = 5;

        // PRIMARY_MODAL blocks input to the parent shell while the dialog is open.
        sShell = new Shell(shell, SWT.PRIMARY_MODAL | SWT.DIALOG_TRIM
                | SWT.RESIZE);
        
        sShell.setText(Messages
                .getString("config.toolbar.adminrepositorylistmanager.button.tools.import")); //$NON-NLS-1$
        sShell.setImage(RessourceFactory.getRessourceImage("16", //$NON-NLS-1$
                "Import.png")); //$NON-NLS-1$

        // Animation d'ouverture
        sShell.setAlpha(0);
        // The shell starts fully transparent and fades in from alpha 0 to 255 over 1000 ms.
        // fadeOnClose reuses the same runner to fade it out over 100 ms when it closes.
        final AnimationRunner runner1 = new AnimationRunner();
        AlphaEffect fe = new AlphaEffect(sShell, 0, 255, 1000, new ExpoOut(), null,
                null);
        runner1.runEffect(fe);

        AlphaEffect.fadeOnClose(sShell, 100, new ExpoOut(), runner1);

        sShell.setLayout(gridLayout);
        // The dialog is given a width of 900 on Linux and 750 elsewhere, with the same height of
        // 500.
        if (SystemUtils.IS_OS_LINUX) {
            sShell.setSize(new Point(900, 500));
        } else {
            sShell.setSize(new Point(750, 500));
        }
        // Position centré
        Rectangle bp = shell.getBounds();
        Rectangle bf = sShell.getBounds();
        // Centres the dialog over the parent shell. For example, with the parent at x=100 and
        // width 1200 and the dialog 750 wide, x = 100 + (1200 - 750) / 2 = 325; the y position is
        // worked out the same way.
        Point r = new Point(bp.x + (bp.width - bf.width) / 2, bp.y
                + (bp.height - bf.height) / 2);
        sShell.setLocation(r);

        // ------------------------------------------
        // | gdInfo
        // ------------------------------------------
        // Composant de edition pour l'information
        GridData gdInfo = new GridData();
        gdInfo.horizontalAlignment = GridData.FILL;
        gdInfo.verticalAlignment = GridData.BEGINNING;
        gdInfo.grabExcessHorizontalSpace = true;
        gdInfo.grabExcessVerticalSpace = false;

        Text infoText = new Text(sShell, SWT.MULTI | SWT.READ_ONLY | SWT.CENTER);
        infoText.setText(Messages.getString("config.repositoryimport.msg.info")); //$NON-NLS-1$
        infoText.setFont(RessourceFactory.getFont9BoldItalic());
        infoText.setLayoutData(gdInfo);
        infoText.pack();

        new TitleLineComposite(sShell, SWT.NONE, 6, 1, 1);

        // ------------------------------------------
        // | gdContentData
        // ------------------------------------------
        // Style pour le composant groupe
        GridLayout glContent = new GridLayout();
        glContent.marginWidth = 3;
        glContent.marginHeight = 8;
        glContent.numColumns = 1;
        glContent.horizontalSpacing = 0;
        glContent.verticalSpacing = 5;

        GridData gdContentData = new GridData();
        gdContentData.horizontalAlignment = GridData.FILL;
        gdContentData.verticalAlignment = GridData.BEGINNING;
        gdContentData.grabExcessHorizontalSpace = true;
        gdContentData.grabExcessVerticalSpace = false;

        // This group holds only the file chooser; its text field is what validateChange reads as
        // the import path.
        Group contentGroup = new Group(sShell, RessourceFactory.getGroupStyle());
        contentGroup.setLayoutData(gdContentData);
        contentGroup.setLayout(glContent);

        contentGroup.setText(Messages
                .getString("config.repositoryimport.label.disk")); //$NON-NLS-1$

        // Sélection du fichier à importer
        GridData gdFile = new GridData();
        gdFile.horizontalAlignment = GridData.FILL;
        gdFile.verticalAlignment = GridData.BEGINNING;
        gdFile.grabExcessHorizontalSpace = true;
        gdFile.grabExcessVerticalSpace = false;
        gdFile.horizontalIndent = 15;

        fileComposition = new BrowseFileEdit(contentGroup, SWT.NONE);
        fileComposition.setLayoutData(gdFile);

        // separateur
        new TitleLineComposite(sShell, SWT.NONE, 6, 1, 1);

        // ------------------------------------------
        // | gdResultData
        // ------------------------------------------
        GridData gdResultData = new GridData();
        gdResultData.horizontalAlignment = GridData.FILL;
        gdResultData.verticalAlignment = GridData.FILL;
        gdResultData.grabExcessHorizontalSpace = true;
        // Only the message table grabs vertical space, so it takes whatever height the other rows
        // leave free.
        gdResultData.grabExcessVerticalSpace = true;

        // Creation d'une table
        msgTable = new Table(sShell, SWT.FULL_SELECTION | SWT.BORDER
                | SWT.MULTI);
        msgTable.setHeaderVisible(true);
        msgTable.setLinesVisible(false);
        msgTable.setLayoutData(gdResultData);

        // Colonne information
        TableColumn msgClm = new TableColumn(msgTable, SWT.LEFT);
        msgClm.setText(Messages
                .getString("config.repositoryimport.column.info")); //$NON-NLS-1$
        msgClm.setMoveable(false);
        msgClm.setResizable(false);

        msgClm.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent arg0) {
            }

            // Clicking the column header toggles the selection. With 3 rows of which all 3 are
            // selected, it deselects them all; with any fewer selected, it selects all 3. An empty
            // table counts as fully selected (0 == 0), so it just deselects.
            public void widgetSelected(SelectionEvent arg0) {
                if (msgTable.getSelectionCount() == msgTable.getItemCount()) {
                    msgTable.deselectAll();
                } else {
                    msgTable.selectAll();
                }
            }

        });
        msgTable.addControlListener(new TableColumnResizeUniqueListener(
                msgTable, msgClm));

        // Visible que en mode WebService
        if (ValvaLor.getHGBean().getSystemBean().getConnectMode()
                .equals(HGConnectMode.WEBSERVICE)) {

            new TitleLineComposite(sShell, SWT.NONE, 6, 1, 1);
            GridData gdProgressData = new GridData();
            gdProgressData.horizontalAlignment = GridData.FILL;
            gdProgressData.verticalAlignment = GridData.BEGINNING;
            gdProgressData.grabExcessHorizontalSpace = true;
            gdProgressData.grabExcessVerticalSpace = false;

            indeterminateProgressBar = new ProgressBar(sShell, SWT.INDETERMINATE);
            indeterminateProgressBar.setLayoutData(gdProgressData);
            indeterminateProgressBar.setVisible(false);
        }
        //----------------------
        // Composants d'annulation et de validation de l'objet
        validateCancelComposite = new ValidateCancelComposite(
                sShell,
                this,
                false,
                Messages.getString("config.repositoryimport.button.cancel"), //$NON-NLS-1$
                Messages.getString("config.repositoryimport.button.cancel.tooltip"), //$NON-NLS-1$
                Messages.getString("config.repositoryimport.button.validate"), //$NON-NLS-1$
                Messages.getString("config.repositoryimport.button.validate.tooltip"), //$NON-NLS-1$
                true);
        // Activation de ces composants
        validateCancelComposite.enableValidateCancel(true);

        // layout runs after open, so the children are sized against the shell's final size.
        sShell.open();
        sShell.layout();

        // A local event loop that keeps dispatching events until the shell is disposed, by
        // cancelChange or by the window being closed.
        while (!sShell.isDisposed()) {
            if (!Display.getDefault().readAndDispatch()) {
                Display.getDefault().sleep();
            }
        }

    }

    // /////////////////////
    // Validation
    // /////////////////////
    public boolean isChange() {
        return false;
    }

    public void setChange() {
    }

    /**
     * Guards against closing a shell that has already been disposed.
     */
    public void cancelChange() {
        if (!sShell.isDisposed()) {
            sShell.close();
        }

    }

    public boolean validateChange() {

        // update forces a repaint now, because the import below runs on this same thread and no
        // paint events are processed until it finishes.
        if (indeterminateProgressBar != null) {
            indeterminateProgressBar.setVisible(true);
            // update permet de rafraichir la progressBar
            sShell.update();
        }
        // Efface les messages
        msgTable.removeAll();

        // Désactive le boutons de validation et d'annulation
        validateCancelComposite.enableValidateCancel(false);

        // An empty path stops here: one failure row is added, the buttons are enabled again, the
        // bar is hidden, and no import is started.
        if (fileComposition.getFileText().getText().length() <= 0) {
            info(false, Messages.getString("msg.verify.complet")); //$NON-NLS-1$
            validateCancelComposite.enableValidateCancel(true);
            if (indeterminateProgressBar != null) {
                indeterminateProgressBar.setVisible(false);
            }
            return false;
        }
        // The import action fills this raw list with anomalies; it is only read after the action
        // has returned.
        final List anoList = new ArrayList();

        // Lancer la procédure d'importation
        Runnable runnable = new Runnable() {
            public void run() {
                new HGConfigUniverseAction().importRepository(fileComposition
                        .getFileText().getText(), RepositoryImportBox.this,
                        anoList);
            }
        };
        // showWhile runs the runnable synchronously on the UI thread with a busy cursor. Callbacks
        // to info therefore arrive while the event loop is blocked.
        BusyIndicator.showWhile(Display.getDefault(), runnable);
        
        if(!anoList.isEmpty()){
            // All anomalies are reported as a single failure row whose text is built from the
            // whole list.
            info(false, ErrorMessageUtils.getErrorMsgRepairRepository(anoList));
        }
        // Only the cancel button is enabled again, and it becomes the default button. After an
        // import attempt, the dialog can only be closed.
        validateCancelComposite.getCancelButton().setEnabled(true);
        sShell.setDefaultButton(validateCancelComposite.getCancelButton());

        if (indeterminateProgressBar != null) {
            indeterminateProgressBar.setVisible(false);
        }

        // Both exit paths of this method return false.
        return false;
    }

    // /////////////////////
    // HGClientCallbackRequestInterface
    // /////////////////////

    public void start() {
        info(true, Messages.getString("config.repositoryimport.msg.start")); //$NON-NLS-1$
    }

    public void end() {
        info(true, Messages.getString("config.repositoryimport.msg.end")); //$NON-NLS-1$
    }

    public void info(boolean success, String msg) {
        // Caps the table's size. When it holds more than 40 rows, the oldest is removed before the
        // new one is added. So with 41 rows, one is removed and the new row brings the count back
        // to 41; with 40 rows, nothing is removed. The table never holds more than 41 rows.
        if (msgTable.getItemCount() > 40) {
            msgTable.remove(0);
        }
        TableItem item = new TableItem(msgTable, SWT.NONE);
        item.setText(msg);

        // The success flag only chooses the row's icon, Ok for true and Cancel for false.
        if (success) {
            item.setImage(RessourceFactory.getRessourceImage("22", "Ok.png")); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            item.setImage(RessourceFactory.getRessourceImage("22", "Cancel.png")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // An explicit update and showItem keep the newest row painted and scrolled into view, even
        // while the import blocks the event loop.
        msgTable.update();
        msgTable.showItem(item);
    }
}
