/*
 * Client-side calls for full-text and wrap preview searches and for getting, creating, updating
 * and deleting wraps, moving each wrap's document file between client and server around those
 * calls. Every remote call goes through the system service, and a RemoteException ends in
 * exitMessage("failed.system.server") with a null or empty return. Create and update upload the
 * document before the service call and remove the uploaded server copy afterwards, while getWrap
 * downloads the document to a temp file after its call. Errors gather in a caller-supplied anomaly
 * list, and each document step returns early once that list is non-empty, so one failure stops
 * every later step.
 */
package com.valvalor.client.action.request;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGUserSearchCaseValue;
import com.valvalor.client.system.HGSystemInterface;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.data.element.HGElementType;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.system.pub.request.fulltext.HGFindFulltextPreviewRequest;
import com.valvalor.system.pub.request.fulltext.HGFindFulltextPreviewResult;
import com.valvalor.system.pub.request.fulltext.HGFindNextFulltextPreviewRequest;
import com.valvalor.system.pub.request.fulltext.HGFindNextFulltextPreviewResult;
import com.valvalor.system.pub.request.wrap.HGCreateWrapRequest;
import com.valvalor.system.pub.request.wrap.HGCreateWrapResult;
import com.valvalor.system.pub.request.wrap.HGDeleteWrapRequest;
import com.valvalor.system.pub.request.wrap.HGDeleteWrapResult;
import com.valvalor.system.pub.request.wrap.HGFindWrapPreviewRequest;
import com.valvalor.system.pub.request.wrap.HGFindWrapPreviewResult;
import com.valvalor.system.pub.request.wrap.HGGetWrapRequest;
import com.valvalor.system.pub.request.wrap.HGGetWrapResult;
import com.valvalor.system.pub.request.wrap.HGUpdateWrapRequest;
import com.valvalor.system.pub.request.wrap.HGUpdateWrapRequestMode;
import com.valvalor.system.pub.request.wrap.HGUpdateWrapResult;

import java.io.File;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class HGActionWrap {	
	
	/**
	 * Returns null after exitMessage when the remote call fails, so callers must handle a null
	 * result.
	 */
	public HGFindFulltextPreviewResult findFulltextPreview(HGFindFulltextPreviewRequest request) {
		try {
			return ValvaLor.getHG().getSystem().getSystemService().findFulltextPreview(request);
		}
		catch (RemoteException remote) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
	}

	public HGFindNextFulltextPreviewResult findNextFulltextPreview(HGFindNextFulltextPreviewRequest request) {
		try {
			return ValvaLor.getHG().getSystem().getSystemService().findNextFulltextPreview(request);
		}
		catch (RemoteException remote) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
	}
	
	/**
	 * Forces a case-sensitive search whatever the user's setting, changing the caller's request
	 * object.
	 */
	public HGFindWrapPreviewResult findWrapPreview_Case(HGFindWrapPreviewRequest request) {
		request.setCaseSensitive(true);
		try {
			return ValvaLor.getHG().getSystem().getSystemService().findWrapPreview(request);
		}
		catch (RemoteException remote) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
	}

	public HGFindWrapPreviewResult findWrapPreview_UserCase(HGFindWrapPreviewRequest request) {
		// Case sensitivity follows the connected user's config and is true only when its
		// search-case value equals SEARCH_CASE.
		request.setCaseSensitive(HGUserSearchCaseValue.SEARCH_CASE.equals(ValvaLor.getHGBean().getUserConnectedBean().getConfig().getUserSearchCaseValue()));
		try {
			return ValvaLor.getHG().getSystem().getSystemService().findWrapPreview(request);
		}
		catch (RemoteException remote) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
	}

	public HGGetWrapResult getWrap(HGGetWrapRequest request) {
		HGGetWrapResult result;
		try {
			result = ValvaLor.getHG().getSystem().getSystemService().getWrap(request);
		}
		catch (RemoteException remote) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		
		// Transfer errors go into the result's own anomaly list, so callers see them next to the
		// server's anomalies; a server anomaly already there skips the download.
		downloadDocument(result.getWrap(), result.getAnomalyList());
		return result;
	}

	/**
	 * Uploads the document first, and if that adds anomalies (or the list was non-empty on entry)
	 * returns null without calling the server. Passing forceDocument as false reuses a server file
	 * name the content already has.
	 */
	public HGWrap createWrap(HGRepository repository, HGWrap wrap, List<HGAnomaly> anomalyList) {
		sendDocument(wrap, anomalyList, false);
		if (!anomalyList.isEmpty()) return null;
		
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGCreateWrapRequest request = new HGCreateWrapRequest();
		request.setRepositoryRef(repository.getRef());
		request.setWrap(wrap);
		HGCreateWrapResult result;
		try {
			result = system.getSystemService().createWrap(request);
		}
		catch (RemoteException remote) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		// Server anomalies are appended to the caller's list, so upload and creation errors are
		// reported together.
		anomalyList.addAll(result.getAnomalyList());
		
		if (anomalyList.isEmpty()) {
			removeDocument(wrap, anomalyList);
		}
		return result.getWrap();
	}

	/**
	 * Each true flag adds one update mode, e.g. (true, false, true) sends UPDATE_DOCUMENT and
	 * UPDATE_NOTE. The document is uploaded only when updateDocument is true, and the upload is
	 * forced, so a new ticket and transfer happen even if a server file name is already set.
	 */
	public HGWrap updateWrap(HGRepository repository, HGWrap wrap, boolean updateDocument, boolean updateMetatada, boolean updateNote, List<HGAnomaly> anomalyList) {
		if (updateDocument) {
			sendDocument(wrap, anomalyList, true);
			if (!anomalyList.isEmpty()) return null;
		}
		
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGUpdateWrapRequest request = new HGUpdateWrapRequest();
		request.setRepositoryRef(repository.getRef());
		request.setWrap(wrap);
		if (updateDocument) request.getUpdateModeList().add(HGUpdateWrapRequestMode.UPDATE_DOCUMENT);
		if (updateMetatada) request.getUpdateModeList().add(HGUpdateWrapRequestMode.UPDATE_METADATA);
		if (updateNote) request.getUpdateModeList().add(HGUpdateWrapRequestMode.UPDATE_NOTE);
		HGUpdateWrapResult result;
		try {
			result = system.getSystemService().updateWrap(request);
		}
		catch (RemoteException remote) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		anomalyList.addAll(result.getAnomalyList());
		
		// The uploaded server copy is removed only when a document was sent, and removeDocument
		// skips it if the server returned any anomaly.
		if (updateDocument) {
			removeDocument(wrap, anomalyList);
		}
		return result.getWrap();
	}	
	
	public void deleteWrap(HGRepositoryRef repositoryRef, HGDataRef wrapRef, List<HGAnomaly> anomalyList) {
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGDeleteWrapRequest request = new HGDeleteWrapRequest();
		request.setRepositoryRef(repositoryRef);
		request.setWrapRef(wrapRef);
		HGDeleteWrapResult result;
		try {
			result = system.getSystemService().deleteWrap(request);
		}
		catch (RemoteException remote) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		// Server anomalies are appended; on a remote failure the method returns with the list
		// unchanged.
		anomalyList.addAll(result.getAnomalyList());
	}

	/**
	 * Returns silently when anomalies already exist, when the wrap has no document data, or when
	 * the content is not an HGFileNameContent.
	 */
	private void downloadDocument(HGWrap wrap, List<HGAnomaly> anomalyList) {
		if (!anomalyList.isEmpty()) return;
		if (wrap.getDocumentData() == null) return;
		HGData data = wrap.getDocumentData();
		if (data.getContent() == null || !(data.getContent() instanceof HGFileNameContent)) return;
		HGFileNameContent documentContent = (HGFileNameContent)data.getContent();
		
		if (ValvaLor.getHGBean().getSystemBean().isLocal()) {
			// In local mode the client uses the server's file path directly and nothing is copied.
			documentContent.setLocalFileName(documentContent.getServerFileName());
		}
		else {
			File file;
			// The temp-file suffix comes from the format element's extension: "pdf" gives ".pdf",
			// while a missing, null or empty extension gives no suffix.
			String tempExt = "";
			HGFormatElement formatElement = (HGFormatElement)data.getElement(HGElementType.FORMAT);
			if (formatElement!= null) tempExt = formatElement.getExtention();
			if (tempExt == null) tempExt = "";
			try {
				file = File.createTempFile("HG_", tempExt.length() > 0 ? "." + tempExt : "");
				// The temp file is deleted when the JVM exits normally.
				file.deleteOnExit();
			}
			catch (Exception e) {
				// A temp-file failure is reported as anomaly code TR_FL_01_01 instead of being
				// thrown.
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("TR_FL_01_01");
				anomalyList.add(anomaly);
				return;
			}
			
			documentContent.setLocalFileName(file.getAbsolutePath());
			HGActionFileTransfert fileTransfert = new HGActionFileTransfert();
			fileTransfert.getFile(documentContent.getLocalFileName(), documentContent.getServerFileName(), anomalyList);
			// The server copy is removed only after a successful download, so a failed transfer
			// leaves it on the server.
			if (!anomalyList.isEmpty()) return;
			fileTransfert.removeFile(documentContent.getServerFileName());
		}
	}
	
	/**
	 * Does nothing when content is null, has no local file name, or already has a server name.
	 * Errors go into a throwaway list and are not reported to the caller.
	 */
	public void sendDocument(HGFileNameContent content) {
		if (content == null) return;
		if (content.getLocalFileName() == null || content.getServerFileName() != null) return;
		if (ValvaLor.getHGBean().getSystemBean().isLocal()) {
			content.setServerFileName(content.getLocalFileName());
		}
		else {
			List<HGAnomaly> tempAnomalyList = new ArrayList<HGAnomaly>();
			HGActionFileTransfert fileTransfert = new HGActionFileTransfert();
			// The returned ticket becomes the server file name that sendFile writes to.
			String serverFileName = fileTransfert.createFileTicket(tempAnomalyList);
			if (!tempAnomalyList.isEmpty()) return;
			content.setServerFileName(serverFileName);
		
			fileTransfert.sendFile(content.getLocalFileName(), content.getServerFileName(), tempAnomalyList);
			// A failed transfer resets the server name to null, so the content reads as not
			// uploaded and a later call will try again.
			if (!tempAnomalyList.isEmpty()) content.setServerFileName(null);
		}
	}
	
	/**
	 * Uses the caller's anomaly list. With forceDocument true it re-uploads even when a server
	 * name is set; with false an existing server name is kept as is.
	 */
	private void sendDocument(HGWrap wrap, List<HGAnomaly> anomalyList, boolean forceDocument) {
		if (!anomalyList.isEmpty()) return;
		if (wrap.getDocumentData() == null) return;
		HGData data = wrap.getDocumentData();
		if (data.getContent() == null || !(data.getContent() instanceof HGFileNameContent)) return;
		HGFileNameContent documentContent = (HGFileNameContent)data.getContent();
		
		if (ValvaLor.getHGBean().getSystemBean().isLocal()) {
			// In local mode the server path is simply the local path, with no transfer.
			documentContent.setServerFileName(documentContent.getLocalFileName());
		}
		else {
			if (forceDocument || documentContent.getServerFileName() == null) {
				HGActionFileTransfert fileTransfert = new HGActionFileTransfert();
				String serverFileName = fileTransfert.createFileTicket(anomalyList);
				if (!anomalyList.isEmpty()) return;
				documentContent.setServerFileName(serverFileName);
	
				fileTransfert.sendFile(documentContent.getLocalFileName(), documentContent.getServerFileName(), anomalyList);
				if (!anomalyList.isEmpty()) return;
			}
		}
	}
	
	/**
	 * Deletes the uploaded server copy after a successful create or update; any anomaly skips
	 * this, so the server file stays.
	 */
	private void removeDocument(HGWrap wrap, List<HGAnomaly> anomalyList) {
		if (!anomalyList.isEmpty()) return;
		if (wrap.getDocumentData() == null) return;
		HGData data = wrap.getDocumentData();
		if (data.getContent() == null || !(data.getContent() instanceof HGFileNameContent)) return;
		HGFileNameContent documentContent = (HGFileNameContent)data.getContent();
		
		if (ValvaLor.getHGBean().getSystemBean().isLocal()) {
		
		}
		else {
			String serverFileName = documentContent.getServerFileName();
			// A null or empty server name means there is nothing to remove.
			if (serverFileName != null && serverFileName.length() > 0) {
				HGActionFileTransfert fileTransfert = new HGActionFileTransfert();
				fileTransfert.removeFile(serverFileName);
			}
			// The name is cleared even when no removal ran, so the wrap stops referring to a
			// server file.
			documentContent.setServerFileName(null);
		}
	}
}
