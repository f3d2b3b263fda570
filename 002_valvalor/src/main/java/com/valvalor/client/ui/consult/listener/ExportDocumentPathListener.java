/*
 * Exports a given list of previews into one folder the user picks, all on the UI thread.
 * setWrapPreviewList must be called before the widget is selected. After the directory dialog and
 * a write check, each preview's document is loaded, and its local file is copied under its export
 * file name, or under a numbered name when that name is taken.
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
import org.eclipse.swt.widgets.DirectoryDialog;

public class ExportDocumentPathListener implements SelectionListener {

	List<HGWrapPreview> wrapPreviewList;

	public ExportDocumentPathListener() {

	}

	public void setWrapPreviewList(List<HGWrapPreview> wrapPreviewList) {

		this.wrapPreviewList = wrapPreviewList;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		//  Demande emplacement pour sauvegarde du fichier
		DirectoryDialog dd = new DirectoryDialog(ValvaLor.getHG().getUI().getShell());
		dd.setText(Messages.getString("msg.exportdocument.savepath"));
		
		String dir = dd.open();
		if (dir == null) {
			
			return;
		}
		
		File startPath = new File(dd.getFilterPath());
		// Only the chosen folder's write permission is checked, once, before any document is
		// loaded.
		if (!startPath.canWrite()) {
		
			ValvaLor.getHG().errorMessage(Messages.getString("msg.exportdocument.savepath.noright", startPath.getAbsolutePath()));
			return;
		}
		
		for (HGWrapPreview wrapPreview : wrapPreviewList) {
			
			// Charge document
			List errorList = new ArrayList<>();
			new HGConsultUniverseAction().loadWrap(wrapPreview, false, true, errorList);
			// Load errors open an abort dialog: abort ends the export, and any other answer skips
			// to the next document.
			if (!errorList.isEmpty()) {

				String errorMsg = ErrorMessageUtils.getErrorMsgEditDocument(errorList);
				// Affiche message d'erreur et certaine action
				int ret = ValvaLor.getHG().errorAbortMessage(errorMsg);
				if (ret == SWT.ABORT) {
					
					return;
				}
				
				continue;
			}		
			
			// Recupere donnée ref du document
			HGFileNameContent wrapDocCont = (HGFileNameContent) wrapPreview.getWrap().getDocumentData().getContent();
			File sourceFile = new File(wrapDocCont.getLocalFileName());

			// Ouverture nom fichier
			String fileName = WrapUtils.getExportFileName(wrapPreview.getWrap());
			File destFile = new File(startPath, fileName);
			
			int copyIndex = 1;
			// For a taken name, names built from the copyname message with index 1, 2 and so on
			// are tried until one does not exist; the index restarts at 1 for each document.
			while (destFile.exists()) {
				
				destFile = new File(startPath, Messages.getString("msg.exportdocument.copyname", new Integer(copyIndex), fileName));
				copyIndex++;
			}
			
			// copie fichier
			boolean result = FileUtils.copyFile(sourceFile, destFile);
			// A failed copy stops the export only on abort; otherwise the loop goes on with the
			// next document.
			if (!result) {

				String errorCopy = Messages.getString("msg.exportdocument.savepath.failed", destFile.getAbsolutePath());
				int ret = ValvaLor.getHG().errorAbortMessage(errorCopy);
				if (ret == SWT.ABORT) {
					
					return;
				}
			}
		}
	}
}
