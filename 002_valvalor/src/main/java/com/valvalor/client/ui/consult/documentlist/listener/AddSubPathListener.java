/*
 * Walks a chosen directory tree recursively and hands every readable file found in it to the
 * document store as one batch, without freezing the interface. widgetSelected opens a directory
 * dialog and a wait box, starts an AddFileThread with the chosen path, and keeps SWT events
 * flowing until the wait shell is disposed. The thread's recursive addFileList fills a single
 * list, with all entries sharing the folder data built from the current consultation selection. On
 * the UI thread, run then either stores the batch directly or queues it in the store universe, and
 * closes the wait shell.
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AddSubPathListener implements SelectionListener {

	public void widgetDefaultSelected(SelectionEvent event) {
		
	}

	public void widgetSelected(SelectionEvent event) {
		DirectoryDialog dialog = new DirectoryDialog(ValvaLor.getHG().getUI().getShell());
		dialog.setText(Messages.getString("msg.adddocument.selectpath"));
		if (dialog.open() == null) return;
		WaitBox waitBox = new WaitBox(ValvaLor.getHG().getUI().getShell());
		waitBox.getShell().open();

		// Launch the thread
		AddFileThread thread = new AddFileThread();
		thread.stopThread = false;
		// The chosen directory is copied into a string so the thread works from a path and not
		// from the dialog.
		thread.startPath = dialog.getFilterPath(); 
		thread.waitShell = waitBox.getShell();
		thread.start();
		// The loop runs until the wait shell is disposed, either by the thread's final close or by
		// Cancel in the wait box.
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
			// The volatile flag is polled at every directory the walk enters, so a cancel during a
			// long walk takes effect at the next directory.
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
			// The flag is set only after the wait shell is disposed, so returning skips a close
			// that is no longer needed.
			if (stopThread) return;
			if (!dataList.isEmpty())
			{
				Display.getDefault().syncExec(new Runnable()
				{
					public void run() {
						// A direct store reports its failures together; otherwise the batch joins
						// the storage list and the STORE universe opens on the first entry, which
						// exists because the list is non-empty.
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
		// directories of the walk still open; a link back to one of them is not followed
		private final Set<String> walkedDirs = new HashSet<String>();
		private void addFileList(String startPath,List<HGStoreDocumentData> dataList,HGStoreFolderData storeFolderData)
		{
			if (stopThread) return;
			// The canonical path resolves symbolic links and . or .. segments, so two routes to
			// the same directory share one key. If canonicalization throws, the absolute path is
			// used, which does not resolve links.
			String dirKey;
			try {
				dirKey = new File(startPath).getCanonicalPath();
			} catch (IOException e) {
				dirKey = new File(startPath).getAbsolutePath();
			}
			// Set.add returns false for a key already on the current walk. For example, /data/a/up
			// linking back to /data gives key /data, which is still present, so that branch stops.
			if (!walkedDirs.add(dirKey)) return;

			// Subdirectories are held back until every file at this level is added, so a
			// directory's own files come before those of its subdirectories in dataList.
			List<File> addedFileList = new ArrayList<File>();
			File[] fileArray = new File(startPath).listFiles();
			if (fileArray == null) return;
			for (File file : fileArray)
			{
				if (file.isFile() && file.canRead())
				{
					HGStoreDocumentData storeDocumentData = new HGStoreDocumentData();
					storeDocumentData.setFile(file);
					storeDocumentData.setFolderData(storeFolderData);
					dataList.add(storeDocumentData);
				}
				else if (file.isDirectory() && file.canRead())
				{
					addedFileList.add(file);
				}
			}
			// This check comes before descending, so a cancel stops the walk before it enters more
			// subdirectories.
			if (stopThread) return;
			for (File file : addedFileList)
			{
				// Recursion depth follows directory depth, and every file found below shares the
				// same storeFolderData.
				addFileList(file.getAbsolutePath(),dataList,storeFolderData);
			}
			// Removing the key on the way out keeps the set to the current chain of directories
			// only. A directory reachable by two separate routes that do not loop is therefore
			// listed once per route.
			walkedDirs.remove(dirKey);
		}
	}
}
