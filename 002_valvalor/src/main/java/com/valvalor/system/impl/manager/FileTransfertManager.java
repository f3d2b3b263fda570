/*
 * Moves file data between client and server through a server file handle. createFileTicket obtains
 * the handle, sendFile writes data to it, getFile reads data from a position, and removeFile
 * discards it. Each method passes its result's anomaly list to the file transfer service, so
 * problems come back in that list rather than as exceptions. The only link between the calls is
 * the server file that the client carries from the ticket into the later requests.
 */
package com.valvalor.system.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.fileTransfert.impl.service.FileTransfertService;
import com.valvalor.srv.fileTransfert.pub.objects.file.HGGetFileData;
import com.valvalor.system.pub.request.file.HGCreateFileTicketRequest;
import com.valvalor.system.pub.request.file.HGCreateFileTicketResult;
import com.valvalor.system.pub.request.file.HGGetFileRequest;
import com.valvalor.system.pub.request.file.HGGetFileResult;
import com.valvalor.system.pub.request.file.HGRemoveFileRequest;
import com.valvalor.system.pub.request.file.HGRemoveFileResult;
import com.valvalor.system.pub.request.file.HGSendFileRequest;
import com.valvalor.system.pub.request.file.HGSendFileResult;

public class FileTransfertManager {

	public HGCreateFileTicketResult createFileTicket(HGCreateFileTicketRequest request) {
		FileTransfertService service = ServiceFactory.getFileTransfertService();
		HGCreateFileTicketResult result = new HGCreateFileTicketResult();
		// Nothing from the request is used; the server file comes entirely from the service.
		result.setServerFile(service.createFileTicket(result.getAnomalyList()));
		return result;
	}

	public HGSendFileResult sendFile(HGSendFileRequest request) {
		FileTransfertService service = ServiceFactory.getFileTransfertService();
		HGSendFileResult result = new HGSendFileResult();
		service.sendFile(request.getServerFile(), request.getData(), result.getAnomalyList());
		return result;
	}

	public HGGetFileResult getFile(HGGetFileRequest request) {
		FileTransfertService service = ServiceFactory.getFileTransfertService();
		HGGetFileResult result = new HGGetFileResult();
		HGGetFileData fileData = service.getFile(request.getServerFile(), request.getPosition(), result.getAnomalyList());
		// Data and file size are copied only when no anomaly was recorded and data came back, so a
		// failed read returns its anomalies with neither field set.
		if(result.getAnomalyList().isEmpty() && fileData != null) {
			result.setData(fileData.getData());
			result.setFileSize(fileData.getFileSize());
		}
		return result;
	}

	public HGRemoveFileResult removeFile(HGRemoveFileRequest request) {
		FileTransfertService service = ServiceFactory.getFileTransfertService();
		HGRemoveFileResult result = new HGRemoveFileResult();
		service.removeFile(request.getServerFile(), result.getAnomalyList());
		return result;
	}

}
