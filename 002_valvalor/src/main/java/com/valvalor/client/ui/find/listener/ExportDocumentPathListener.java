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
import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * listener d'exportation des document dans un repertoire spécifié.
 */
public class ExportDocumentPathListener implements SelectionListener {

    /** liste des wrap a exporter. */
    List<HGWrapPreview> wrapPreviewList = null;

    public void setWrapPreviewList(List<HGWrapPreview> wrapPreviewList) {
        this.wrapPreviewList = wrapPreviewList;
    }

    public void widgetDefaultSelected(SelectionEvent event) {
    }

    /**
     * Exports every document of the given list into one chosen folder, each under its export name.
     */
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
        // A folder without write access stops everything before any document is loaded.
        if (!(savePathFile.canWrite())) {
            // pas les droits
            ValvaLor.getHG().errorMessage(Messages.getString("msg.exportdocument.savepath.noright", savePathFile.getAbsolutePath()));
            return;
        }
        // on travail wrap a wrap
        for (HGWrapPreview wrapPreview : wrapPreviewList) {
            List errorList = new ArrayList();
            // on charge la donnée du document
            new HGFindUniverseAction().loadWrap(wrapPreview, false, true, errorList);
            // Choosing abort on a load error stops the remaining documents. Any other answer skips
            // only this one.
            if (!(errorList.isEmpty())) {
                if (ValvaLor.getHG().errorAbortMessage(ErrorMessageUtils.getErrorMsgEditDocument(errorList)) == SWT.ABORT) {
                    return;
                }
            } else {
                // le document a été chargé -> on exporte le document dans le répertoire choisi
                HGFileNameContent fileNameContent = (HGFileNameContent) wrapPreview.getWrap().getDocumentData().getContent();
                File orgFile = new File(fileNameContent.getLocalFileName());
                // construction du nouveau fichier
                String dstFileName = WrapUtils.getExportFileName(wrapPreview.getWrap());
                // Export names may repeat within the list or match files already in the folder, so
                // existing files are never reused as targets.
                File dstFile = new File(savePathFile, dstFileName);
                int nodeIdx = 1;
                // Numbering starts at 1 and is applied to the original export name each time, so
                // the new names never stack.
                while (dstFile.exists()) {
                    // le fichier existe déjà
                    // creation d'un nouveau nom
                    String newFileName = Messages.getString("msg.exportdocument.copyname", new Integer(nodeIdx), dstFileName);
                    // creation d'un nouveau nom de fichier
                    dstFile = new File(savePathFile, newFileName);
                    nodeIdx++;
                }
                // copie du document
                boolean continueExtract = FileUtils.copyFile(orgFile, dstFile);
                if (!continueExtract) {
                    // A failed copy only asks the user. Any answer other than abort continues with
                    // the next document.
                    if (ValvaLor.getHG().errorAbortMessage(Messages.getString("msg.exportdocument.savepath.failed", dstFile.getAbsolutePath())) == SWT.ABORT) {
                        return;
                    }
                }
            }
        }
    }

}
