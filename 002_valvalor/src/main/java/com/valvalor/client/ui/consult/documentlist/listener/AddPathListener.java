/*
 * Stores every readable file that sits directly in one chosen directory, without freezing the
 * interface. widgetSelected opens a directory dialog and a wait box, starts an AddFileThread with
 * the chosen path, and keeps SWT events flowing until the wait shell is disposed. The thread lists
 * the directory, builds document entries tied to the folder data of the current consultation
 * selection, then on the UI thread stores them directly or queues them in the store universe.
 * Last, it closes the wait shell, which ends the loop; a Cancel in the wait box sets the thread's
 * volatile stop flag.
 */
package com.valvalor.client.ui.consult.documentlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGAction;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.widgets.wait.WaitBox;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AddPathListener implements SelectionListener {

	public void widgetDefaultSelected(SelectionEvent event) {
		
	}

	public void widgetSelected(SelectionEvent event) {
		DirectoryDialog dialog = new DirectoryDialog(ValvaLor.getHG().getUI().getShell());
		dialog.setText(Messages.getString("msg.adddocument.selectpath"));
		// A null from open() means the dialog was dismissed, so nothing starts.
		if (dialog.open() == null) return;
		WaitBox waitBox = new WaitBox(ValvaLor.getHG().getUI().getShell());
		waitBox.getShell().open();

		// Launch the thread
		AddFileThread thread = new AddFileThread();
		thread.stopThread = false;
		// After open, getFilterPath holds the chosen directory; it is copied into a string so the
		// thread does not need the dialog.
		thread.startPath = dialog.getFilterPath(); 
		thread.waitShell = waitBox.getShell();
		thread.start();
		// The loop runs until the wait shell is disposed, either by the thread's final close or by
		// the wait box itself.
		while (!(waitBox.getShell().isDisposed()))
		{
			if (!Display.getDefault().readAndDispatch())
			{
				Display.getDefault().sleep();
			}
		}
		// Handle the exit of the Dialog if the Cancel button has been pushed
		if (waitBox.isStopThread() )
		{
			thread.stopThread = true;
		}
		waitBox = null;
	}

	class AddFileThread extends Thread
	{
		public volatile boolean stopThread = false;
		public String startPath = null ; 
		public Shell waitShell = null;
		@Override
		public void run() {
			final List<HGStoreDocumentData> dataList;
			final HGStoreFolderData storeFolderData;
			
			HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
			HGFolder folder = consultUniverseBean.getSelectionLevel1();
			List<HGFolderTagValue> folderList = new ArrayList<HGFolderTagValue>();
			// A null second-level selection becomes an empty list before the folder data is built.
			if (consultUniverseBean.getSelectionLevel2() != null)
			{
				folderList = consultUniverseBean.getSelectionLevel2();
			}
			storeFolderData = FolderUtils.createStoreFolderData(folder,folderList);
			dataList = new ArrayList<HGStoreDocumentData>(); 
			addFileList(startPath,dataList,storeFolderData);
			// The flag is only set after the wait shell is disposed, so leaving here skips a close
			// that is no longer needed.
			if (stopThread) return;
			if (!dataList.isEmpty())
			{
				Display.getDefault().syncExec(new Runnable()
				{
					public void run() {
						// Complete folder data leads to a direct store with errors reported
						// together. Otherwise the batch joins the storage list and the STORE
						// universe opens on the first entry, which exists because the list is
						// non-empty.
						if (storeFolderData != null &&
								storeFolderData.isCompleteForDirectStore())
						{
							List errorList = new ArrayList();
							new HGConsultUniverseAction().directStoreDocument(dataList, true,errorList );
							if (!errorList.isEmpty())
							{
								ValvaLor.getHG().errorMessage(ErrorMessageUtils.getErrorMsgStoreDocument(errorList));
							}
						}
						else
						{
							ValvaLor.getHGBean().getUserConnectedBean().getStorageDocumentList().addAll(dataList);
							new HGAction().selectUniverse(HGUniverseMode.STORE,false);
							new HGStoreUniverseAction().selectTab(HGStoreSelectItemType.STORAGE, dataList.get(0));
						}
					}
				});
			}
			Display.getDefault().syncExec(new Runnable()
					{
				public void run() {
					if (waitShell != null && !waitShell.isDisposed() )
					{
						waitShell.close();
					}
				}
					});
		}
		private void addFileList(String startPath,List<HGStoreDocumentData> dataList,HGStoreFolderData storeFolderData)
		{
			if (stopThread) return;

			// listFiles returns null when the path is not a readable directory or an I/O error
			// occurs. No entries are added then, and run skips storing but still closes the wait
			// shell.
			File[] fileArray = new File(startPath).listFiles();
			if (fileArray == null) return;
			for (File file : fileArray)
			{
				// Only regular readable files one level down are taken; a directory holding a.pdf
				// and sub/b.pdf yields only a.pdf.
				if (file.isFile() && file.canRead())
				{
					HGStoreDocumentData storeDocumentData = new HGStoreDocumentData();
					storeDocumentData.setFile(file);
					storeDocumentData.setFolderData(storeFolderData);
					dataList.add(storeDocumentData);
				}
			}
			if (stopThread) return;
		}
	}
}
