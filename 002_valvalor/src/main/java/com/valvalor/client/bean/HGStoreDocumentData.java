/*
 * Describes a document queued for storage. setFile records the file's absolute path and sends it
 * through the wrap action. If the server assigned a file name, it then asks the converter for a
 * thumbnail based on the file extension. Target folder data and an optional direct-store title are
 * attached separately.
 */
package com.valvalor.client.bean;

import com.valvalor.client.action.request.HGActionConverter;
import com.valvalor.client.action.request.HGActionWrap;
import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;

import java.io.File;

public class HGStoreDocumentData {
	//Fichier du document
	private HGFileNameContent fileContent;
	//Data du thumbnail
	private HGThumbmainElement thumbmainElement;
	private HGStoreFolderData folderData;
	private String directStoreTitle;
	
	public HGStoreDocumentData() {
		thumbmainElement = new HGThumbmainElement();
		folderData = null;
		directStoreTitle = null;
	}

	public HGFileNameContent getFileContent() {
		return fileContent;
	}
	/**
	 * fileContent stays null until setFile runs, so calling this first throws
	 * NullPointerException.
	 */
	public File getFile() {
		return new File(fileContent.getLocalFileName());
	}
	/**
	 * Replaces fileContent on every call. Any failure during sending or converting clears the
	 * server name and resets the thumbnail. A null server name afterwards therefore means the send
	 * failed or assigned no name.
	 */
	public void setFile(File file) {
		fileContent = new HGFileNameContent();
		fileContent.setLocalFileName(file.getAbsolutePath());
		try {
			HGActionWrap actionWrap = new HGActionWrap();
			actionWrap.sendDocument(fileContent);
			if (fileContent.getServerFileName()!=null) {
				String fileName = file.getName();
				String fileType = "";
				// The type is the text after the last dot, so report.Pdf gives PDF, and a name
				// without a dot gives an empty type.
				int pos = fileName.lastIndexOf('.');
				if (pos != -1) fileType = fileName.substring(pos+1).toLowerCase();
				HGActionConverter actionConverter = new HGActionConverter();
				HGByteContent thumbmainContent = actionConverter.convertToThumbnail(fileType.toUpperCase(), fileContent);
				// When the converter returns null, the previous thumbnail data is kept unchanged.
				if (thumbmainContent != null) thumbmainElement.setData(thumbmainContent.getData());
			}
		} catch (Exception e) {
			fileContent.setServerFileName(null);
			thumbmainElement = new HGThumbmainElement();
		}
	}

	public HGThumbmainElement getThumbmainElement() {
		return thumbmainElement;
	}
	public void setThumbmainElement(HGThumbmainElement thumbmainElement) {
		this.thumbmainElement = thumbmainElement;
	}
	public HGStoreFolderData getFolderData() {
		return folderData;
	}
	public void setFolderData(HGStoreFolderData folderData) {
		this.folderData = folderData;
	}

	public String getDirectStoreTitle() {
		return directStoreTitle;
	}
	public void setDirectStoreTitle(String directStoreTitle) {
		this.directStoreTitle = directStoreTitle;
	}
}
