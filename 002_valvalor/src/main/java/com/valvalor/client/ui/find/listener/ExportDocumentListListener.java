/*
 * Exports every document of the current search result into a directory the user picks, reading the
 * results page by page on a worker thread. widgetSelected checks that the directory is writable,
 * opens a wait box and runs an SWT event loop until the wait shell is disposed. ExtractFileThread
 * loads each page of previews, loads each document and copies its local file under a free name,
 * then closes the wait shell through syncExec, which ends the loop. The shared stopThread flag,
 * set after a stop request from the wait box or by an abort answer, is checked between pages and
 * between documents.
 */
package com.valvalor.client.ui.find.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.system.FileUtils;
import com.valvalor.client.ui.utils.widgets.wait.WaitBox;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * listener d'exportation de l'ensemble des documents.
 */
public class ExportDocumentListListener implements SelectionListener {

    public void widgetDefaultSelected(SelectionEvent event) {
    }

    public void widgetSelected(SelectionEvent event) {
        // demande du répertoire
        DirectoryDialog directoryDialog = new DirectoryDialog(ValvaLor.getHG().getUI().getShell());
        directoryDialog.setText(Messages.getString("msg.exportdocument.savepath"));
        if (directoryDialog.open() == null) {
            // pas de répertoire
            return;
        }
        // le répertoire est choisi
        // on teste les droits sur le répertoire
        File savePathFile = new File(directoryDialog.getFilterPath());
        // Checked once before any work, so a read-only target is reported without loading a single
        // document.
        if (!(savePathFile.canWrite())) {
            // pas les droits
            ValvaLor.getHG().errorMessage(Messages.getString("msg.exportdocument.savepath.noright", savePathFile.getAbsolutePath()));
            return;
        }
        // on peut travailler
        WaitBox waitBox = new WaitBox(ValvaLor.getHG().getUI().getShell());
        waitBox.getShell().open();

        // lancement du thread
        ExtractFileThread exportThread = new ExtractFileThread();
        exportThread.stopThread = false;
        exportThread.startPath = directoryDialog.getFilterPath();
        exportThread.waitShell = waitBox.getShell();
        exportThread.start();

        // attente du processus
        while(!waitBox.getShell().isDisposed()) {
            if (!Display.getDefault().readAndDispatch()) {
                Display.getDefault().sleep();
            }
        }
        // arret du thread si besoin
        if (waitBox.isStopThread()) {
            exportThread.stopThread = true;
        }
        // fin du travail
        waitBox = null;
        exportThread = null;
    }

    /**
     * Classe interne permettant l'extraction des documents en asynchrone.
     */
    class ExtractFileThread extends Thread {

        /**
         * Volatile because it is written by the UI thread and by run, and read by the worker
         * before each page and each document.
         */
        public volatile boolean stopThread = false;

        public String startPath = null;

        public Shell waitShell = null;

        @Override
        public void run() {
            // répertoire de depart
            File startPathFile = new File(startPath);

            // on verifie qu'il faut bien travailler
            if (stopThread) {
                return;
            }

            // on exporte wrap a wrap
            HGFindUniverseBean bean = ValvaLor.getHGBean().getFindUniverseBean();
            Integer numberOfDocument = bean.getWrapMaxNumber();
            // A null or zero total means there is nothing to export, and the thread goes straight
            // to closing the wait shell.
            if ((numberOfDocument != null) && (numberOfDocument.intValue() > 0)) {
                // le nombre de page (40 wraps par page)
                int nbrOfPage = bean.getWrapMaxNumber().intValue() / HGFindUniverseAction.MAX_RESULT;
                if ((bean.getWrapMaxNumber().intValue() % HGFindUniverseAction.MAX_RESULT) == 0) {
                    nbrOfPage--;
                }
                if (nbrOfPage < 0) {
                    nbrOfPage = 0;
                }
                // The stop flag is tested before every page, so a stop request never starts a new
                // page.
                for(int pageNumber=0; pageNumber<=nbrOfPage && !stopThread; pageNumber++) {
                    List errorList = new ArrayList();
                    List wrapPreviewList = new HGFindUniverseAction().extractWrapPreviewList(pageNumber, errorList);
                    if (!(errorList.isEmpty())) {
                        // Abort sets the flag and leaves the page loop. Any other answer skips
                        // this page and requests the next one.
                        if (ValvaLor.getHG().errorAbortMessage(ErrorMessageUtils.getErrorMsgEditDocument(errorList)) == SWT.ABORT) {
                            stopThread = true;
                            break;
                        }
                    } else {
                        // A null or empty page ends the export; later pages are not requested.
                        if ((wrapPreviewList == null) || (wrapPreviewList.isEmpty())) {
                            break;
                        }
                        if (stopThread) {
                            // arret du thread
                            break;
                        }
                        // on travail wrap a wrap
                        for (Object element : wrapPreviewList) {
                            HGWrapPreview wrapPreview = (HGWrapPreview) element;
                            // Also checked before each document, so a stop request takes effect
                            // inside the current page.
                            if (stopThread) {
                                // arret du thread
                                break;
                            }
                            List errorList2 = new ArrayList();
                            // on charge la donnée du document
                            new HGFindUniverseAction().loadWrap(wrapPreview, false, true, errorList2);
                            if (!(errorList2.isEmpty())) {
                                // Abort stops both loops: the break ends this page and the flag
                                // ends the page loop. Other answers skip only this document.
                                if (ValvaLor.getHG().errorAbortMessage(ErrorMessageUtils.getErrorMsgEditDocument(errorList2)) == SWT.ABORT) {
                                    stopThread = true;
                                    break;
                                }
                            } else {
                                // le document a été chargé -> on exporte le document dans le répertoire choisi
                                HGFileNameContent fileNameContent = (HGFileNameContent) wrapPreview.getWrap().getDocumentData().getContent();
                                File orgFile = new File(fileNameContent.getLocalFileName());
                                // construction du nouveau fichier
                                String dstFileName = WrapUtils.getExportFileName(wrapPreview.getWrap());
                                File dstFile = new File(startPathFile, dstFileName);
                                // Each candidate name is built from the original name, not from
                                // the last candidate. If report.pdf exists, the copyname message
                                // is tried with 1, then 2, and so on until a name is free.
                                int nodeIdx = 1;
                                while (dstFile.exists()) {
                                    // le fichier existe déjà
                                    // creation d'un nouveau nom
                                    String newFileName = Messages.getString("msg.exportdocument.copyname", new Integer(nodeIdx), dstFileName);
                                    // creation d'un nouveau nom de fichier
                                    dstFile = new File(startPathFile, newFileName);
                                    nodeIdx++;
                                }
                                // copie du document
                                boolean continueExtract = FileUtils.copyFile(orgFile, dstFile);
                                if (!continueExtract) {
                                    if (ValvaLor.getHG().errorAbortMessage(Messages.getString("msg.exportdocument.savepath.failed", dstFile.getAbsolutePath())) == SWT.ABORT) {
                                        stopThread = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // terminé -> on ferme la fenetre de blocage
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    if ((waitShell != null) && (!(waitShell.isDisposed()))) {
                        waitShell.close();
                    }
                }
            });
        }
    }
}
