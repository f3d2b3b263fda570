/*
 * Exports each document of a given preview list to a file chosen in a save dialog, one dialog per
 * document. setWrapPreviewList must be called before the widget is selected, since the loop reads
 * that list. For each preview the physical document is loaded first, then the local file it names
 * is copied to the chosen place.
 */
package com.valvalor.client.ui.consult.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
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

public class ExportDocumentFileListener implements SelectionListener {

	List<HGWrapPreview> wrapPreviewList;
	
	public ExportDocumentFileListener() {
		
	}

	public void setWrapPreviewList(List<HGWrapPreview> wrapPreviewList) {
		
		this.wrapPreviewList = wrapPreviewList;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		for (HGWrapPreview wrapPreview : wrapPreviewList) {
			
			// verifie preview
			List errorList = new ArrayList<>();
			HGConsultUniverseAction action = new HGConsultUniverseAction();
			// Load errors open an abort dialog: abort ends the whole export, and any other answer
			// skips this document.
			action.loadWrap(wrapPreview, false, true, errorList);
			if (!errorList.isEmpty()) {

				String errorExportMsg = ErrorMessageUtils.getErrorMsgEditDocument(errorList);
				// Affiche message d'erreur et certaine action
				int ret = ValvaLor.getHG().errorAbortMessage(errorExportMsg);
				if (ret == SWT.ABORT) {
					
					return;
				}
				
				continue;
			}
	
			// Recupere donnée ref du document
			HGFileNameContent wrapDocCont = (HGFileNameContent) wrapPreview.getWrap().getDocumentData().getContent();
			File wrapfile = new File(wrapDocCont.getLocalFileName());
			
			//  Demande emplacement et nom fichier pour sauvegarde du fichier
			FileDialog fd = new FileDialog(ValvaLor.getHG().getUI().getShell(), SWT.SAVE | SWT.SINGLE);
			fd.setText(Messages.getString("msg.exportdocument.savefile"));
			String fileName = WrapUtils.getExportFileName(wrapPreview.getWrap());
			fd.setFileName(fileName);
	
			// Open Dialog
			String res = fd.open();
			// Cancelling the dialog skips only this document; each remaining one still gets its
			// own dialog.
			if (res == null) {
	
				continue;
			}
			
			// The destination is built from the dialog's filter path and file name, with no
			// existence check and no numbered renaming here.
			File destFile = new File(fd.getFilterPath(), fd.getFileName());
			
			// copie fichier
			boolean result = FileUtils.copyFile(wrapfile, destFile);
			if (!result) {

				String errorCopy = Messages.getString("msg.exportdocument.savefile.failed", destFile.getAbsolutePath());
				int ret = ValvaLor.getHG().errorAbortMessage(errorCopy);
				if (ret == SWT.ABORT) {
					
					return;
				}
			}
		}
	}
}
