/*
 * Stores the readable files of one chosen directory over and over, each pass tagged with fresh
 * random text, until the user cancels the wait box. widgetSelected runs the same directory dialog,
 * wait box and nested event loop as the single-pass listeners. The thread first looks up two tags
 * by exact name in the repository configuration of the selected folder; if either is missing, it
 * stores nothing and closes the wait shell. Each pass builds new folder data from the current
 * selection and appends two string tag values holding random hexadecimal text. It then collects
 * the directory's files and stores or queues them on the UI thread through syncExec.
 */
package com.valvalor.client.ui.consult.documentlist.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGAction;
import com.valvalor.client.bean.HGConsultUniverseBean;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreFolderValueData;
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
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class AddPathListenerBench implements SelectionListener {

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
		thread.startPath = dialog.getFilterPath(); 
		thread.waitShell = waitBox.getShell();
		thread.start();
		// This loop ends when the wait shell is disposed. The thread closes it only when a tag is
		// missing, so in normal runs the user's Cancel is what ends it.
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
			// This is the only way the pass loop stops once both tags are found.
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
			HGConsultUniverseBean consultUniverseBean = ValvaLor.getHGBean().getConsultUniverseBean();
			HGFolder folder = consultUniverseBean.getSelectionLevel1();
			List<HGFolderTagValue> folderList = new ArrayList<HGFolderTagValue>();
			if (consultUniverseBean.getSelectionLevel2() != null)
			{
				folderList = consultUniverseBean.getSelectionLevel2();
			}

			// Get Tags
			HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(folder.getRepositoryRef());
			HGTag tag1 = null;
			List<HGTag> tagList = repository.getConfig().getTagList();
			// Matching uses String.equals, which is exact and case-sensitive, and the first match
			// wins.
			for (HGTag tag : tagList)
			{
				if (tag.getName().equals("Cat\u00e9gorie du document"))
				{
					tag1 = tag;
					break;
				}
			}
			HGTag tag2 = null;
			tagList = repository.getConfig().getTagList();
			for (HGTag tag : tagList)
			{
				if (tag.getName().equals("Soci\u00e9t\u00e9"))
				{
					tag2 = tag;
					break;
				}
			}

			// Setting the flag skips the pass loop entirely, so tag1 and tag2 are never
			// dereferenced when null, and the thread goes straight to closing the wait shell.
			if (tag1 == null || tag2 == null)
			{
				stopThread = true;
			}

			// Each pass stores the whole directory once; the loop ends when the flag is set
			// from the UI thread after Cancel, or at once if a tag is missing.
			while (!stopThread)
			{
				// Folder data is rebuilt on every pass, so tag values from earlier passes do not
				// pile up in its folder value list.
				final HGStoreFolderData storeFolderData = FolderUtils.createStoreFolderData(folder,folderList);
				
				String value;
				// Double.toHexString of a value in [0,1) gives text such as 0x1.0p-1 for 0.5,
				// which is 8 characters and kept whole. A result longer than 16 characters is cut
				// to its first 15.
				value = Double.toHexString(Math.random());
				if (value.length() > 16)
				{
					value = value.substring(0, 15);
				}
				HGStringTagValue tagValue = new HGStringTagValue();
				tagValue.setRef(tag1.getRef());
				tagValue.setValue(value);
				HGStoreFolderValueData storeFolderValueData;
				storeFolderValueData = new HGStoreFolderValueData();
				storeFolderValueData.setSubFolderValue(true);
				storeFolderValueData.setTagValue(tagValue);
				storeFolderValueData.setTagDecomposeType(HGTagDecomposeType.NONE);
				storeFolderData.getFolderValueDataList().add(storeFolderValueData);
				
				// The second tag gets its own random value, built the same way.
				value = Double.toHexString(Math.random());
				if (value.length() > 16)
				{
					value = value.substring(0, 15);
				}
				tagValue = new HGStringTagValue();
				tagValue.setRef(tag2.getRef());
				tagValue.setValue(value);
				storeFolderValueData = new HGStoreFolderValueData();
				storeFolderValueData.setSubFolderValue(true);
				storeFolderValueData.setTagValue(tagValue);
				storeFolderValueData.setTagDecomposeType(HGTagDecomposeType.NONE);
				storeFolderData.getFolderValueDataList().add(storeFolderValueData);
				final List<HGStoreDocumentData> dataList = new ArrayList<HGStoreDocumentData>(); 
				addFileList(startPath,dataList,storeFolderData);
				// A cancel seen during collection leaves at once; the wait shell is already
				// disposed by then.
				if (stopThread)
				{
					return;
				}
				// Each non-empty pass blocks in syncExec until the UI thread has handled it, so
				// passes never overlap. When direct store is not possible, every pass appends
				// again to the storage list and reselects the STORE universe.
				if (!dataList.isEmpty())
				{
					Display.getDefault().syncExec(new Runnable()
					{
						public void run() {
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

			// The directory is listed again on each pass. If it is missing or unreadable, the
			// lists stay empty and the loop keeps cycling without storing until Cancel.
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
			}
			if (stopThread) return;
		}
	}
}
