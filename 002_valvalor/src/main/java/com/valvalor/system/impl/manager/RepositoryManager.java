/*
 * Coordinates the repository lifecycle across three services: the repository service stores the
 * repository, the folder service holds its folders and their tags, and the user service holds its
 * rights. Each write runs the repository step first with the result's anomaly list, then runs the
 * folder and rights steps only while that list is still empty, so a rejected repository change
 * leaves folders and rights alone. Repair and import substitute a default client callback when
 * none is given. Reads choose a query from the request mode.
 */
package com.valvalor.system.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.common.pub.objects.generic.HGClientCallbackRequest;
import com.valvalor.srv.common.pub.objects.generic.HGClientCallbackRequestInterface;
import com.valvalor.srv.folder.impl.service.FolderService;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.repository.impl.service.RepositoryService;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.impl.service.UserService;
import com.valvalor.system.pub.request.repository.HGCreateRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGCreateRepositoryResult;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRequestMode;
import com.valvalor.system.pub.request.repository.HGGetRepositoryResult;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRightRequest;
import com.valvalor.system.pub.request.repository.HGGetRepositoryRightResult;
import com.valvalor.system.pub.request.repository.HGImportRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGImportRepositoryResult;
import com.valvalor.system.pub.request.repository.HGRemoveRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGRemoveRepositoryResult;
import com.valvalor.system.pub.request.repository.HGRepairRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGRepairRepositoryResult;
import com.valvalor.system.pub.request.repository.HGUpdateRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGUpdateRepositoryRequestMode;
import com.valvalor.system.pub.request.repository.HGUpdateRepositoryResult;

import java.util.ArrayList;
import java.util.List;

public class RepositoryManager {
	
	public HGCreateRepositoryResult createRepository(HGCreateRepositoryRequest request) {
		RepositoryService service = ServiceFactory.getRepositoryService();
		UserService userService = ServiceFactory.getUserService();
		
		HGCreateRepositoryResult result = new HGCreateRepositoryResult();
		HGRepository repository = service.createRepository(request.getRepository(), result.getAnomalyList());
		result.setRepository(repository);
		
		// Rights are created only when a repository came back and no anomaly was recorded.
		if(repository != null && result.getAnomalyList().isEmpty()) {
			userService.createRepositoryRight(repository.getRef(), request.getRepositoryRightList());
		}
		
		return result;
	}

	public HGUpdateRepositoryResult updateRepository(HGUpdateRepositoryRequest request) {
		RepositoryService service = ServiceFactory.getRepositoryService();
		FolderService folderService = ServiceFactory.getFolderService();
		UserService userService = ServiceFactory.getUserService();
		
		HGUpdateRepositoryResult result = new HGUpdateRepositoryResult();
		// A mode list that is exactly [UPDATE_STATE] only sets the state and echoes the request
		// repository back without reloading it. If UPDATE_STATE comes together with other modes,
		// the else branch runs and setRepositoryState is not called.
		if(request.getUpdateModeList().contains(HGUpdateRepositoryRequestMode.UPDATE_STATE) && request.getUpdateModeList().size() == 1) {
			service.setRepositoryState(request.getRepository().getRef(), request.getRepository().getState());
			result.setRepository(request.getRepository());
		} else {
			// The service adds the refs of tags it deleted to this list. When any are present and
			// no anomaly was recorded, they are removed from every folder of the repository, found
			// by the request's repository ref.
			List<HGTagRef> deletedTagList = new ArrayList<>();
			boolean updateDescription = request.getUpdateModeList().contains(HGUpdateRepositoryRequestMode.UPDATE_DESCRIPTION);
			boolean updateStorageConfig = request.getUpdateModeList().contains(HGUpdateRepositoryRequestMode.UPDATE_STORAGE_CONFIG);
			boolean updateMetaDataConfig = request.getUpdateModeList().contains(HGUpdateRepositoryRequestMode.UPDATE_METADATA_CONFIG);
			boolean updateRight = request.getUpdateModeList().contains(HGUpdateRepositoryRequestMode.UPDATE_RIGHT);
			
			HGRepository repository = service.updateRepository(request.getRepository(), updateDescription, updateStorageConfig, updateMetaDataConfig, deletedTagList, result.getAnomalyList());
			result.setRepository(repository);
			
			if(!deletedTagList.isEmpty() && result.getAnomalyList().isEmpty()) {
				folderService.removeTagForAllFolder(request.getRepository().getRef(), deletedTagList);
			}
			
			// A rights update needs the UPDATE_RIGHT mode, a returned repository and an empty
			// anomaly list. The description, storage and metadata flags are acted on only inside
			// the service call above.
			if(updateRight && repository != null && result.getAnomalyList().isEmpty()) {
				userService.updateRepositoryRight(repository.getRef(), request.getRepositoryRightList());
			}
		}

		return result;
	}

	public HGRemoveRepositoryResult removeRepository(HGRemoveRepositoryRequest request) {
		RepositoryService service = ServiceFactory.getRepositoryService();
		FolderService folderService = ServiceFactory.getFolderService();
		UserService userService = ServiceFactory.getUserService();
		
		HGRemoveRepositoryResult result = new HGRemoveRepositoryResult();
		// Folders are deleted before rights, and both steps are skipped if the removal recorded
		// any anomaly.
		service.removeRepository(request.getRef(), result.getAnomalyList());
		
		if(result.getAnomalyList().isEmpty()) {
			folderService.deleteRepositoryFolder(request.getRef());
		}
		
		if(result.getAnomalyList().isEmpty()) {
			userService.deleteRepositoryRight(request.getRef());
		}
		
		return result;
	}

	public HGRepairRepositoryResult repairRepository(HGRepairRepositoryRequest request) {
		RepositoryService service = ServiceFactory.getRepositoryService();
		HGRepairRepositoryResult result = new HGRepairRepositoryResult();
		HGClientCallbackRequestInterface clientCallback = request.getClientCallback();
		// A new HGClientCallbackRequest stands in when the client sends none, so the service is
		// never handed a null callback.
		if(clientCallback == null) {
			clientCallback = new HGClientCallbackRequest();
		}
		result.setRepository(service.repairRepository(request.getRepositoryRef(), clientCallback, result.getAnomalyList()));
		return result;
	}

	public HGImportRepositoryResult importRepository(HGImportRepositoryRequest request) {
		RepositoryService service = ServiceFactory.getRepositoryService();
		UserService userService = ServiceFactory.getUserService();
		HGImportRepositoryResult result = new HGImportRepositoryResult();
		HGClientCallbackRequestInterface clientCallback = request.getClientCallback();
		if(clientCallback == null) {
			clientCallback = new HGClientCallbackRequest();
		}
		// The repository is imported from the named file. Rights are granted for the request's
		// user ref only when a repository came back with no anomalies.
		HGRepository repository = service.importRepository(request.getFileName(), clientCallback, result.getAnomalyList());
		result.setRepository(repository);
		
		if(repository != null && result.getAnomalyList().isEmpty()) {
			userService.importRepositoryRight(repository.getRef(), request.getUserRef());
		}
		
		return result;
	}

	public HGGetRepositoryResult getRepository(HGGetRepositoryRequest request) {
		RepositoryService service = ServiceFactory.getRepositoryService();
		HGGetRepositoryResult result = new HGGetRepositoryResult();
		List<HGRepository> list = null;
		// ALL and SELECT both report problems through the anomaly list; any other mode throws "NOT
		// SUPPORTED".
		if(request.getRequestMode().equals(HGGetRepositoryRequestMode.ALL)) {
			list = service.getRepositoryList(result.getAnomalyList());		
		} else if(request.getRequestMode().equals(HGGetRepositoryRequestMode.SELECT)) {
			list = service.getRepositoryList(request.getRefList(), result.getAnomalyList());
		} else {
			throw new RuntimeException("NOT SUPPORTED");
		}
		
		result.setRepositoryList(list);
		return result;
	}

	public HGGetRepositoryRightResult getRepositoryRight(HGGetRepositoryRightRequest request) {
		UserService userService = ServiceFactory.getUserService();
		// Rights are resolved for the repository and the connected user, and the raw List is
		// stored as is.
		List repositoryRight = userService.getRepositoryRight(request.getRepositoryRef(), request.getConnectedUserRef());
		
		HGGetRepositoryRightResult result = new HGGetRepositoryRightResult();
		result.setRepositoryRightList(repositoryRight);
		return result;
	}

}
