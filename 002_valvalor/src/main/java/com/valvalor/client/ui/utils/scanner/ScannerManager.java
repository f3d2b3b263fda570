/*
 * Base class for scanner back ends. A subclass implements the one-argument openShell to acquire
 * pages and then passes the image files to saveDocument. saveDocument merges the images into one
 * temporary PDF and attaches the current folder data. On the UI thread, it then either stores the
 * PDF directly, after asking for a file-name tag value, or adds it to the store list. Calling the
 * two-argument openShell sets the folder data before the subclass runs. A direct one-argument call
 * keeps whatever folder data was set before.
 */
package com.valvalor.client.ui.utils.scanner;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.bean.HGStoreFolderData;
import com.valvalor.client.bean.HGStoreFolderValueData;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
import com.valvalor.client.ui.utils.data.WrapUtils;
import com.valvalor.client.ui.utils.error.ErrorMessageUtils;
import com.valvalor.client.ui.utils.image.ImageMagickUtils;
import com.valvalor.client.ui.utils.widgets.tagvalue.TagValueEditBox;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.widgets.Display;

public abstract class ScannerManager {
	static final Log log = LogFactory.getLog(ScannerManager.class);

	/**
	 * Shared by saveDocument and updateDocumentTitle. When it is null, the PDF goes to the store
	 * list instead of being stored directly.
	 */
	HGStoreFolderData storeFolderData = null;

	/**
	 * ouverture du shell de scan, boucle de scan, passage en pdf et ajout à la liste des documents
	 * en stockage
	 * 
	 * @param deviceName
	 * @param pstoreFolderData
	 */
	public void openShell(String deviceName, HGStoreFolderData pstoreFolderData) {
		this.storeFolderData = pstoreFolderData;
		this.openShell(deviceName);
	}

	public abstract void openShell(String deviceName);

	protected void saveDocument(List<File> fileList) throws Exception {
		// The PDF is kept until the JVM exits, because the store data keeps referring to the file
		// after this method returns.
		File pdfFile = File.createTempFile("scan", ".pdf");
		pdfFile.deleteOnExit();
		// mise en pdf
		ImageMagickUtils magickUtils = new ImageMagickUtils();
		// If the conversion fails, the method returns with nothing queued and no error shown.
		if (!magickUtils.createPdf(fileList, pdfFile)) {
			return;
		}
		final HGStoreDocumentData data = new HGStoreDocumentData();
		data.setFile(pdfFile);
		data.setFolderData(storeFolderData);
		final List<HGStoreDocumentData> dataList = new ArrayList<HGStoreDocumentData>();
		dataList.add(data);

		// syncExec runs the block on the SWT UI thread and blocks the calling thread until it
		// finishes, because the dialogs and store actions work with widgets.
		Display.getDefault().syncExec(
			new Runnable() {
				public void run() {
					// Direct storing happens only when folder data exists and reports itself
					// complete. Otherwise the document is handed to the store universe for the
					// user to finish.
					if (storeFolderData != null
						&& storeFolderData.isCompleteForDirectStore()) {
						// The title prompt runs first, so a chosen tag value is already in the
						// folder data when the document is stored.
						updateDocumentTitle(data);
						// Store errors are collected instead of thrown and shown together in a
						// single message.
						List exceptionList = new ArrayList();
						new HGConsultUniverseAction().directStoreDocument(dataList,
							true, exceptionList);
						if (!exceptionList.isEmpty()) {
							ValvaLor.getHG().errorMessage(
								ErrorMessageUtils
									.getErrorMsgStoreDocument(exceptionList));
						}

					} else {
						HGStoreUniverseAction storeUniverseAction = new HGStoreUniverseAction();
						storeUniverseAction.addDocumentDataList(dataList);
					}
				}
			});
		System.gc();
	}

	/**
	 * update du tag fichier, et de la liste des données de dossiers St à mettre à jour
	 */
	void updateDocumentTitle(HGStoreDocumentData data) {
		HGRepository repository = ValvaLor.getHGBean().getUserConnectedBean().getRepository(
			storeFolderData.getFolderRepositoryRef());
		// If the repository is missing or has no file-name tag, the prompt is skipped and the
		// store goes ahead with the folder data unchanged.
		if (repository == null) {
			return;
		}
		HGTag fileNameTag = WrapUtils.getFileNameTag(repository);
		if (fileNameTag == null) {
			return;
		}
		HGStoreFolderValueData folderValueData = null;
		// The loop does not break, so when several entries carry the tag id, the last one wins.
		for (HGStoreFolderValueData searchValueData : storeFolderData
			.getFolderValueDataList()) {
			if (searchValueData.getTagValue().getRef().getId().equals(
				fileNameTag.getRef().getId())) {
				folderValueData = searchValueData;
			}
		}
		HGTagValue tagValue = null;
		if (folderValueData != null) {
			tagValue = folderValueData.getTagValue();
		}

		TagValueEditBox tagValueEditBox = new TagValueEditBox(
			ValvaLor.getHG().getUI().getShell(), repository, fileNameTag, tagValue, true);
		tagValueEditBox.getShell().open();

		// This nested event loop keeps the UI responsive while waiting for the edit box to be
		// disposed.
		while (!tagValueEditBox.getShell().isDisposed()) {
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().sleep();
			}
		}
		tagValue = tagValueEditBox.getSelectValue();
		// If no value is selected, the folder data stays untouched.
		if (tagValue == null) {
			return;
		}

		// mise à jour de la liste des données de dossier St à sauver
		if (folderValueData != null) {
			folderValueData.setTagValue(tagValue);
		} else {
			folderValueData = new HGStoreFolderValueData();
			folderValueData.setTagValue(tagValue);
			folderValueData.setSubFolderValue(false);

			// The new value is added to the shared folder data, so later stores using the same
			// object will include it.
			storeFolderData.getFolderValueDataList().add(folderValueData);
		}
	}

}
