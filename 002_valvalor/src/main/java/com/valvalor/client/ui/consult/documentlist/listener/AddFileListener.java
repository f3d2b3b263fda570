/*
 * Lets the user pick one or more files and hands them to the document store without freezing the
 * interface. widgetSelected opens a multi-select file dialog and a wait box, starts an
 * AddFileThread, then keeps SWT events flowing until the wait box shell is disposed. The thread
 * turns each readable chosen file into a document entry tied to the folder data of the current
 * consultation selection. On the UI thread it then either stores the batch directly or queues it
 * in the store universe, and finally closes the wait shell, which ends the event loop.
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

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class AddFileListener implements SelectionListener {

	public void widgetDefaultSelected(SelectionEvent event) {
		
	}

	public void widgetSelected(SelectionEvent event) {
		// SWT.MULTI lets several files be chosen; the thread reads them back through getFileNames.
		FileDialog dialog = new FileDialog(ValvaLor.getHG().getUI().getShell(),SWT.MULTI);
		dialog.setText(Messages.getString("msg.adddocument.selectfile"));
		// open() returns null when the dialog is cancelled, so no wait box or thread is created.
		if (dialog.open() == null) return;
		WaitBox waitBox = new WaitBox(ValvaLor.getHG().getUI().getShell());
		waitBox.getShell().open();

		// Launch the thread
		AddFileThread thread = new AddFileThread();
		// These fields are set before start(), so the thread sees them; only stopThread is written
		// afterwards from this thread, which is why it is volatile.
		thread.stopThread = false;
		thread.dialog = dialog; 
		thread.waitShell = waitBox.getShell();
		thread.start();
		// This nested event loop keeps the UI painting and the wait box responsive while the
		// thread works. It exits once the shell is disposed, either through the thread's final
		// close or through the wait box itself.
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
			// The flag can only be set after the wait shell is gone, and the thread checks it only
			// at its checkpoints. A cancel that comes after collection has finished does not stop
			// a store that is already running.
			thread.stopThread = true;
		}
		waitBox = null;
	}

	/**
	 * Storing, switching universe and closing the wait shell are passed to Display.syncExec, which
	 * blocks this thread until the UI thread has run them.
	 */
	class AddFileThread extends Thread
	{
		public volatile boolean stopThread = false;
		public FileDialog dialog = null ; 
		public Shell waitShell = null;
		@Override
		public void run() {
			final List<HGStoreDocumentData> dataList;
			final HGStoreFolderData storeFolderData;
			
			HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
			HGFolder folder = consultUniverseBean.getSelectionLevel1();
			List<HGFolderTagValue> folderList = new ArrayList<HGFolderTagValue>();
			// A null second-level selection is replaced by an empty list, so createStoreFolderData
			// always receives a list.
			if (consultUniverseBean.getSelectionLevel2() != null)
			{
				folderList = consultUniverseBean.getSelectionLevel2();
			}
			storeFolderData = FolderUtils.createStoreFolderData(folder,folderList);
			dataList = new ArrayList<HGStoreDocumentData>(); 
			addFileList(dataList,storeFolderData);
			// stopThread is only true once the wait shell is disposed, so returning here skips the
			// close below with nothing left to close.
			if (stopThread) return;
			if (!dataList.isEmpty())
			{
				Display.getDefault().syncExec(new Runnable()
				{
					public void run() {
						// With complete folder data the batch is stored at once and any failures
						// are gathered in errorList and shown in one message. Otherwise the
						// entries are appended to the user's storage list and the STORE universe
						// opens on the first entry, which exists because the list was checked as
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
		private void addFileList(List<HGStoreDocumentData> dataList,HGStoreFolderData storeFolderData)
		{
			if (stopThread) return;

			// Each name is resolved against the dialog's filter path. For example, path /tmp with
			// names a.txt and b.txt gives /tmp/a.txt and /tmp/b.txt; a file that cannot be read is
			// left out without a message.
			String filterPath = dialog.getFilterPath();
			String[] fileNames = dialog.getFileNames();
			for (int f=0;f<fileNames.length;f++)
			{
				File file = new File(filterPath,fileNames[f]);
				if (file.canRead())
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
