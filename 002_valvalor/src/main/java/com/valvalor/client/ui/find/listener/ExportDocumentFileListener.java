/*
 * Exports each document of the list set through setWrapPreviewList to a file the user names, with
 * one save dialog per document. For each preview, the document data is first loaded into a local
 * file, and that file is then copied to the chosen path. A load or copy failure shows an error
 * box: answering abort stops the whole export, and any other answer moves on to the next document.
 */
package com.valvalor.client.ui.find.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.system.FileUtils;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;

/**
 * listener d'exportation des document dans un nom de fichier spécifié.
 */
public class ExportDocumentFileListener implements SelectionListener {

    /** liste des wrap a exporter. */
    List<HGWrapPreview> wrapPreviewList = null;

    /**
     * The list must be set before a selection, since widgetSelected iterates it. Only the
     * reference is stored here.
     */
    public void setWrapPreviewList(List<HGWrapPreview> wrapPreviewList) {
        this.wrapPreviewList = wrapPreviewList;
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }

    public void widgetSelected(SelectionEvent event) {
        // on travail wrap à wrap
        for (HGWrapPreview wrapPreview : wrapPreviewList) {
            List errorList = new ArrayList();
            // on charge la donnée du document
            new HGFindUniverseAction().loadWrap(wrapPreview, false, true, errorList);
            if (!(errorList.isEmpty())) {
                // Abort ends the export at once. Any other answer skips this document and
                // continues with the next one.
                if (ValvaLor.getHG().errorAbortMessage(ErrorMessageUtils.getErrorMsgEditDocument(errorList)) == SWT.ABORT) {
                    return;
                }
            } else {
                // le document a été chargé -> on exporte le document
                HGFileNameContent fileNameContent = (HGFileNameContent) wrapPreview.getWrap().getDocumentData().getContent();
                File orgFile = new File(fileNameContent.getLocalFileName());
                // demande du nom de fichier
                FileDialog fileDialog = new FileDialog(ValvaLor.getHG().getUI().getShell(), SWT.SAVE | SWT.SINGLE);
                fileDialog.setText(Messages.getString("msg.exportdocument.savefile"));
                // The dialog is prefilled with the export name WrapUtils gives for this wrap, so
                // the user can simply confirm it.
                fileDialog.setFileName(WrapUtils.getExportFileName(wrapPreview.getWrap()));
                // A cancelled dialog returns null. Only this document is skipped; the loop goes on
                // with the remaining ones.
                if (fileDialog.open() == null) {
                    // pas de fichier
                    continue;
                }
                // construction du nouveau fichier
                File dstFile = new File(fileDialog.getFilterPath(), fileDialog.getFileName());
                // copie du document
                boolean continueExtract = FileUtils.copyFile(orgFile, dstFile);
                if (!continueExtract) {
                    // A failed copy is reported with the destination path. Abort stops, and any
                    // other answer continues with the next document.
                    if (ValvaLor.getHG().errorAbortMessage(Messages.getString("msg.exportdocument.savefile.failed", dstFile.getAbsolutePath())) == SWT.ABORT) {
                        return;
                    }
                }

            }
        }
    }

}
