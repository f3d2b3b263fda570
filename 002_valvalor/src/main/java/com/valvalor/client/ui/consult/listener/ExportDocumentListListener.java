/*
 * Exports every document of the current consult result into a folder the user picks, on a
 * background thread while a modal wait box stays open. widgetSelected checks that the folder is
 * writable, opens the WaitBox, starts ExtractFileThread and runs the event loop until the wait
 * shell is disposed. The thread fetches previews page by page, loads and copies each file, and
 * closes the wait shell through syncExec when it ends. A stop request from the wait box reaches
 * the thread through its volatile stopThread flag.
 */
package com.valvalor.client.ui.consult.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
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

public class ExportDocumentListListener implements SelectionListener {

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {

		DirectoryDialog dd = new DirectoryDialog(ValvaLor.getHG().getUI().getShell());
		dd.setText(Messages.getString("msg.exportdocument.savepath"));
		
		String dir = dd.open();
		if (dir == null) {
			
			return;
		}
		
		File startPath = new File(dd.getFilterPath());
		// An unwritable folder is reported once here, before any document is loaded.
		if (!startPath.canWrite()) {
		
			ValvaLor.getHG().errorMessage(Messages.getString("msg.exportdocument.savepath.noright", startPath.getAbsolutePath()));
			return;
		}
		
		// Ouverture boite avec annulation window
		WaitBox waitBox = new WaitBox(ValvaLor.getHG().getUI().getShell());
		waitBox.getShell().open();

		// The thread's fields are set before start, so the values are visible to it when run
		// begins.
		ExtractFileThread sendThread = new ExtractFileThread();
		sendThread.stopThread = false;
		sendThread.startPath = dd.getFilterPath();
		sendThread.waitShell = waitBox.getShell();
		sendThread.start();
			
		// boucle d'attente tant que la fenetre n'est pas fermé
		while (!waitBox.getShell().isDisposed()) {

			if (!Display.getDefault().readAndDispatch()) {

				Display.getDefault().sleep();
			}
		}
			
		// The loop ends when the thread closes the shell or when the user closes the box. Only a
		// stop request from the box sets the flag, and the thread checks it between pages and
		// before each document.
		if (waitBox.isStopThread()) {
		
			sendThread.stopThread = true;
		}
		
		// Quitte
		sendThread = null;
	}
	
	class ExtractFileThread extends Thread {

		/**
		 * Volatile so a value written by the UI thread is seen by the worker; the worker also sets
		 * it itself when the user chooses abort.
		 */
		public volatile boolean stopThread = false;
		public String startPath = null;
		public Shell waitShell = null;
		
		public void run() {
			
			File startFile = new File(startPath);
			
			if (stopThread) {

				return;
			}
			
			HGConsultUniverseBean universeBean = ValvaLor.getHGBean().getConsultUniverseBean();
			
			// Calcul nombre de traitement (pages de 40 documents)
			Integer wrapMax = universeBean.getWrapMaxNumber();
			if (wrapMax != null && wrapMax > 0) {
			
				// Index of the last page to fetch, counting from zero. For example, with
				// MAX_DOCUMENT_NUMBER at 40, 80 wraps give 2, lowered to 1 because 80 divides
				// evenly, so pages 0 and 1 are fetched; 81 wraps give pages 0 to 2.
				int maxRequest = universeBean.getWrapMaxNumber() / HGConsultUniverseAction.MAX_DOCUMENT_NUMBER;
				if (universeBean.getWrapMaxNumber() % HGConsultUniverseAction.MAX_DOCUMENT_NUMBER == 0) {
					
					maxRequest--;
				}
				
				if (maxRequest < 0) {
					
					maxRequest = 0;
				}
				
				// traitement par liste
				for (int i = 0 ; i <= maxRequest && !stopThread ; i++) {
					
					// Extrait liste document
					List errorList = new ArrayList<>();
					List<HGWrapPreview> wrapPreviewListTemp = new HGConsultUniverseAction().extractWrapPreviewList(i, errorList);
					// A failed page opens an abort dialog: abort stops the whole export, and any
					// other answer moves on to the next page.
					if (!errorList.isEmpty()) {
		
						String errorMsg = ErrorMessageUtils.getErrorMsgEditDocument(errorList);
						// Affiche message d'erreur et certaine action
						int ret = ValvaLor.getHG().errorAbortMessage(errorMsg);
						if (ret == SWT.ABORT) {
							
							stopThread = true;
							break;
						}
						
						continue;
					}
					
					// A null or empty page ends the export early, even if wrapMax allowed more
					// pages.
					if (wrapPreviewListTemp == null || wrapPreviewListTemp.isEmpty()) {
						
						break;
					}
					
					// Pour chaque preview
					for (HGWrapPreview wrapPreview : wrapPreviewListTemp) {
						
						if (stopThread) {
							
							break;
						}
						
						// charge document physique
						List errorList2 = new ArrayList<>();
						new HGConsultUniverseAction().loadWrap(wrapPreview, false, true, errorList2);
						if (!errorList2.isEmpty()) {
		
							String errorMsg = ErrorMessageUtils.getErrorMsgEditDocument(errorList2);
							// Affiche message d'erreur et certaine action
							int ret = ValvaLor.getHG().errorAbortMessage(errorMsg);
							if (ret == SWT.ABORT) {
								
								stopThread = true;
								break;
							}
							
							continue;
						}		
						
						// Recupere donnée ref du document
						HGFileNameContent wrapDocCont = (HGFileNameContent) wrapPreview.getWrap().getDocumentData().getContent();
						File sourceFile = new File(wrapDocCont.getLocalFileName());
	
						// Ouverture nom fichier
						String fileName = WrapUtils.getExportFileName(wrapPreview.getWrap());
						File destFile = new File(startFile, fileName);
						
						int copyIndex = 1;
						// Avoids overwriting: while the target exists, a new name is built from
						// the copyname message with an index counted up from 1, and the first free
						// name is used.
						while (destFile.exists()) {
							
							destFile = new File(startFile, Messages.getString("msg.exportdocument.copyname", new Integer(copyIndex), fileName));
							copyIndex++;
						}
						
						// copie fichier
						boolean result = FileUtils.copyFile(sourceFile, destFile);
						if (!result) {
			
							String errorCopy = Messages.getString("msg.exportdocument.savepath.failed", destFile.getAbsolutePath());
							int ret = ValvaLor.getHG().errorAbortMessage(errorCopy);
							if (ret == SWT.ABORT) {
								
								stopThread = true;
								break;
							}
						}
					}
				}
			}
			
			// syncExec runs the close on the UI thread and blocks the worker until it is done. It
			// runs after both normal and aborted exports, so the wait loop in widgetSelected can
			// end.
			Display.getDefault().syncExec(new Runnable() {
				
				public void run() {
					
					// destruction fenetre attente
					if (waitShell != null && !waitShell.isDisposed()) {
						
						waitShell.close();
					}
				}
			});
		}		
	}
}
