/*
 * Creates, updates, deletes and looks up folders by pairing the folder service, which stores
 * folders, with the user service, which stores the rights attached to them by folder ref. Writes
 * touch the folder first and the rights second, so the rights step uses the ref that the folder
 * service returned or that the request supplied. Lookups choose one folder service query from the
 * request mode, and tag-value and rights reads are forwarded as they are.
 */
package com.valvalor.system.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.folder.impl.service.FolderService;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.user.impl.service.UserService;
import com.valvalor.system.pub.request.folder.HGCreateFolderRequest;
import com.valvalor.system.pub.request.folder.HGCreateFolderResult;
import com.valvalor.system.pub.request.folder.HGDeleteFolderRequest;
import com.valvalor.system.pub.request.folder.HGDeleteFolderResult;
import com.valvalor.system.pub.request.folder.HGGetFolderRequest;
import com.valvalor.system.pub.request.folder.HGGetFolderRequestMode;
import com.valvalor.system.pub.request.folder.HGGetFolderResult;
import com.valvalor.system.pub.request.folder.HGGetFolderRightRequest;
import com.valvalor.system.pub.request.folder.HGGetFolderRightResult;
import com.valvalor.system.pub.request.folder.HGGetFolderTagValueRequest;
import com.valvalor.system.pub.request.folder.HGGetFolderTagValueResult;
import com.valvalor.system.pub.request.folder.HGUpdateFolderRequest;
import com.valvalor.system.pub.request.folder.HGUpdateFolderResult;

import java.util.List;

public class FolderManager {

	public HGCreateFolderResult createFolder(HGCreateFolderRequest request) {
		FolderService service = ServiceFactory.getFolderService();
		UserService userService = ServiceFactory.getUserService();
		
		HGFolder folder = service.createFolder(request.getFolder());
		
		HGCreateFolderResult result = new HGCreateFolderResult();
		result.setFolder(folder);
		
		// Rights are created only for a returned folder that has no user ref; a folder that has a
		// user ref gets no rights from this call.
		if(folder != null && folder.getUserRef() == null) {
			userService.createFolderRight(folder.getRef(), request.getFolderRightList());
		}
		
		return result;
	}

	public HGUpdateFolderResult updateFolder(HGUpdateFolderRequest request) {
		FolderService service = ServiceFactory.getFolderService();
		UserService userService = ServiceFactory.getUserService();
		
		HGFolder folder = request.getFolder();
		// When isUpdateFolder is false, the request folder is used unchanged, so a rights-only
		// update still needs a folder whose ref and user ref are filled in.
		if(request.isUpdateFolder()) {
			folder = service.updateFolder(request.getFolder());
		}
		
		HGUpdateFolderResult result = new HGUpdateFolderResult();
		result.setFolder(folder);
		
		if(folder != null && request.isUpdateRight()) {
			// The boolean passed is whether the folder has no user ref, the same test createFolder
			// applies before it creates rights.
			userService.updateFolderRight(folder.getRef(), folder.getUserRef() == null, request.getFolderRightList());
		}
		
		return result;
	}

	public HGDeleteFolderResult deleteFolder(HGDeleteFolderRequest request) {
		FolderService service = ServiceFactory.getFolderService();
		UserService userService = ServiceFactory.getUserService();
		
		// The folder is deleted before its rights, so if deleteFolder throws, the rights are left
		// in place.
		service.deleteFolder(request.getRef());
		
		HGDeleteFolderResult result = new HGDeleteFolderResult();
		
		userService.deleteFolderRight(request.getRef());
		
		return result;
	}

	public HGGetFolderResult getFolder(HGGetFolderRequest request) {
		FolderService service = ServiceFactory.getFolderService();
		List<HGFolder> list = null;
		
		// ALL and PUBLIC ignore the request's refs, PRIVATE and MY_FOLDERS use the user ref, and
		// SELECT uses the ref list. An unknown mode throws "NOT SUPPORTED".
		if(request.getRequestMode().equals(HGGetFolderRequestMode.ALL)) {
			list = service.getFolderList();
		} else if(request.getRequestMode().equals(HGGetFolderRequestMode.PUBLIC)) {
			list = service.getPublicFolderList();
		} else if(request.getRequestMode().equals(HGGetFolderRequestMode.PRIVATE)) {
			list = service.getPrivateFolderList(request.getUserRef());
		} else if(request.getRequestMode().equals(HGGetFolderRequestMode.SELECT)) {
			list = service.getFolderList(request.getRefList());
		} else if(request.getRequestMode().equals(HGGetFolderRequestMode.MY_FOLDERS)) {
			list = service.getMyFolderList(request.getUserRef());
		} else {
			throw new RuntimeException("NOT SUPPORTED");
		}

		HGGetFolderResult result = new HGGetFolderResult();
		result.setFolderList(list);
		return result;
	}

	public HGGetFolderTagValueResult getFolderTagValue(HGGetFolderTagValueRequest request) {
		FolderService service = ServiceFactory.getFolderService();
		HGGetFolderTagValueResult result = new HGGetFolderTagValueResult();
		// The service records problems in the result's anomaly list, and whatever list it returns
		// is stored whether or not anomalies were added.
		result.setFolderTagValueList(service.getFolderTagValue(request.getFolderRef(), request.getParentFolderTagValue(), result.getAnomalyList()));
		return result;
	}

	public HGGetFolderRightResult getFolderRight(HGGetFolderRightRequest request) {
		UserService userService = ServiceFactory.getUserService();
		// Rights are resolved for the given folder and the connected user, and the raw List is
		// handed to the result unchanged.
		List folderRight = userService.getFolderRight(request.getFolderRef(), request.getConnectedUserRef());
		
		HGGetFolderRightResult result = new HGGetFolderRightResult();
		result.setFolderRightList(folderRight);
		return result;
	}

}
