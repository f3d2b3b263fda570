/*
 * Client-side wrappers that each build a request object, send it through the system service
 * returned by ValvaLor.getHG().getSystem(), and hand back part of the result. Anomalies reported
 * by the server are appended to a list the caller supplies rather than thrown, so callers must
 * pass a mutable list and read it after the call. On RemoteException each method passes the key
 * "failed.system.server" to exitMessage and returns null, or just returns when it is void, so a
 * null return means no result came back. Repair and import either send the progress callback with
 * the request or drive it locally, depending on the connect mode held in the system bean.
 * getTagValueList differs from the rest: it returns the whole result and leaves its anomalies to
 * the caller.
 */
package com.valvalor.client.action.request;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGSystemBean;
import com.valvalor.client.constant.HGConnectMode;
import com.valvalor.client.system.HGSystemInterface;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.generic.HGClientCallbackRequestInterface;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;
import com.valvalor.srv.repository.pub.objects.right.HGRepositoryRight;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskRef;
import com.valvalor.system.pub.request.disk.HGChangeDiskLocationRequest;
import com.valvalor.system.pub.request.disk.HGChangeDiskLocationResult;
import com.valvalor.system.pub.request.disk.HGCloseDiskRequest;
import com.valvalor.system.pub.request.disk.HGCloseDiskResult;
import com.valvalor.system.pub.request.disk.HGGetDiskRequest;
import com.valvalor.system.pub.request.disk.HGGetDiskRequestMode;
import com.valvalor.system.pub.request.disk.HGGetDiskResult;
import com.valvalor.system.pub.request.repository.HGCreateRepositoryRequest;
import com.valvalor.system.pub.request.repository.HGCreateRepositoryResult;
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
import com.valvalor.system.pub.request.tag.HGGetTagValueListRequest;
import com.valvalor.system.pub.request.tag.HGGetTagValueListResult;

import java.io.File;
import java.rmi.RemoteException;
import java.util.List;

public class HGActionRepository{
	
	public HGActionRepository(){
		super();
	}
	
	/**
	 * Asks the server for the rights on one repository for the given connected user; the returned
	 * list can be non-null while anomalyList has gained entries, so check both.
	 */
	public List<HGRepositoryRight> getRepositoryRight(HGRepositoryRef ref,HGUserRef userRef,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGGetRepositoryRightRequest request = new HGGetRepositoryRightRequest();
		request.setRepositoryRef(ref);
		request.setConnectedUserRef(userRef);
		HGGetRepositoryRightResult result;
		try {
			result = system.getSystemService().getRepositoryRight(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		// addAll appends, so anomalies already in the caller's list are kept and the new ones
		// follow them.
		anomalyList.addAll(result.getAnomalyList());
		return result.getRepositoryRightList();
	}

	/**
	 * Sends the repository and its rights in one request and returns the repository taken from the
	 * result, not the argument.
	 */
	public HGRepository createRepository(HGRepository repository,List<HGRepositoryRight> repositoryRightList,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGCreateRepositoryRequest request = new HGCreateRepositoryRequest();
		request.setRepository(repository);
		request.setRepositoryRightList(repositoryRightList);
		HGCreateRepositoryResult result;
		try {
			result = system.getSystemService().createRepository(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		anomalyList.addAll(result.getAnomalyList());
		return result.getRepository();
	}
	
	/**
	 * The two flags choose which update modes go into the request; with updateConfig true and
	 * updateRight false, three modes are sent (description, storage config, metadata config), and
	 * with both false the mode list goes out empty.
	 */
	public HGRepository updateRepository(HGRepository repository,boolean updateConfig,List<HGRepositoryRight> repositoryRightList,boolean updateRight,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGUpdateRepositoryRequest request = new HGUpdateRepositoryRequest();
		request.setRepository(repository);
		if(updateConfig){
			request.getUpdateModeList().add(HGUpdateRepositoryRequestMode.UPDATE_DESCRIPTION);
			request.getUpdateModeList().add(HGUpdateRepositoryRequestMode.UPDATE_STORAGE_CONFIG);
			request.getUpdateModeList().add(HGUpdateRepositoryRequestMode.UPDATE_METADATA_CONFIG);
		}
		if(updateRight){
			request.getUpdateModeList().add(HGUpdateRepositoryRequestMode.UPDATE_RIGHT);
			// The rights list is attached only here, so a list passed while updateRight is false
			// is not sent.
			request.setRepositoryRightList(repositoryRightList);
		}
		HGUpdateRepositoryResult result;
		try {
			result = system.getSystemService().updateRepository(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		anomalyList.addAll(result.getAnomalyList());
		return result.getRepository(); 
	}
	
	/**
	 * Only the repository's ref is sent; apart from anomalies, nothing from the result is read.
	 */
	public void removeRepository(HGRepository repository,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGRemoveRepositoryRequest request = new HGRemoveRepositoryRequest();
		request.setRef(repository.getRef());
		HGRemoveRepositoryResult result;
		try {
			result = system.getSystemService().removeRepository(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		anomalyList.addAll(result.getAnomalyList());
	}

	/**
	 * Reuses the update request with UPDATE_STATE as its only mode, so only the state change is
	 * requested.
	 */
	public HGRepository changeRepositoryState(HGRepository repository,HGRepositoryStateMode mode,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		// The caller's repository object is changed before the call, so it holds the new state
		// whatever the server answers.
		repository.setState(mode);
		HGUpdateRepositoryRequest request = new HGUpdateRepositoryRequest();
		request.setRepository(repository);
		request.getUpdateModeList().add(HGUpdateRepositoryRequestMode.UPDATE_STATE);
		HGUpdateRepositoryResult result;
		try {
			result = system.getSystemService().updateRepository(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		anomalyList.addAll(result.getAnomalyList());
		return result.getRepository(); 
	}
	
	/**
	 * Asks the server to repair the repository identified by its ref, with clientCallback used for
	 * progress.
	 */
	public HGRepository repairRepository(HGRepository repository,HGClientCallbackRequestInterface clientCallback,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGRepairRepositoryRequest request = new HGRepairRepositoryRequest();
		request.setRepositoryRef(repository.getRef());
		request.setClientCallback(clientCallback);
		//mode WEBSERVICE
		HGSystemBean systemBean = ValvaLor.getHGBean().getSystemBean();
		// In WEBSERVICE mode the callback is removed from the request and started locally around
		// the call; in any other mode the callback object travels with the request.
		if(HGConnectMode.WEBSERVICE.equals(systemBean.getConnectMode())){
			request.setClientCallback(null);
			clientCallback.start();
		}
		HGRepairRepositoryResult result;
		try {
			result = system.getSystemService().repairRepository(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		anomalyList.addAll(result.getAnomalyList());
		// end() runs only in WEBSERVICE mode, pairing with the local start() above.
		if(HGConnectMode.WEBSERVICE.equals(systemBean.getConnectMode())){ clientCallback.end(); }
		return result.getRepository(); 
	}

	/**
	 * Imports a repository from fileName for userRef, using the same callback handling as
	 * repairRepository; here a RemoteException is also printed before exitMessage.
	 */
	public HGRepository importRepository(HGUserRef userRef,String fileName,HGClientCallbackRequestInterface clientCallback,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGImportRepositoryRequest request = new HGImportRepositoryRequest();
		request.setUserRef(userRef);
		request.setFileName(fileName);
		request.setClientCallback(clientCallback);
		//mode WEBSERVICE
		HGSystemBean systemBean = ValvaLor.getHGBean().getSystemBean();
		if(HGConnectMode.WEBSERVICE.equals(systemBean.getConnectMode())){
			request.setClientCallback(null);
			clientCallback.start();
		}
		HGImportRepositoryResult result;
		try {
			result = system.getSystemService().importRepository(request);
		} catch (RemoteException e) {
			e.printStackTrace();
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		anomalyList.addAll(result.getAnomalyList());
		if(HGConnectMode.WEBSERVICE.equals(systemBean.getConnectMode())){ clientCallback.end(); }
		return result.getRepository(); 
	}

	/**
	 * Requests disk information for the repository with mode ALL.
	 */
	public List<HGDiskInfo> getDisk(HGRepositoryRef ref,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGGetDiskRequest request = new HGGetDiskRequest();
		request.setRepositoryRef(ref);
		request.setRequestMode(HGGetDiskRequestMode.ALL);
		HGGetDiskResult result;
		try {
			result = system.getSystemService().getDisk(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		anomalyList.addAll(result.getAnomalyList());
		return result.getDiskList();
	}
	
	/**
	 * Returns a two-element array: index 0 holds the close-disk info and index 1 the create-disk
	 * info from the result.
	 */
	public HGDiskInfo[] closeDisk(HGRepositoryRef ref,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGCloseDiskRequest request = new HGCloseDiskRequest();
		request.setRepositoryRef(ref);
		HGCloseDiskResult result;
		try {
			result = system.getSystemService().closeDisk(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		anomalyList.addAll(result.getAnomalyList());
		return new HGDiskInfo[] { result.getCloseDiskInfo(), result.getCreateDiskInfo()  };
	}
	
	/**
	 * Sends the disk refs of the repository with the new path from file; only anomalies come back
	 * to the caller.
	 */
	public void changeDiskLocation(HGRepositoryRef ref,List<HGDiskRef> diskRefList,File file,List<HGAnomaly> anomalyList){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		HGChangeDiskLocationRequest request = new HGChangeDiskLocationRequest();
		request.setRepositoryRef(ref);
		request.setRefList(diskRefList);
		request.setNewPath(file);
		HGChangeDiskLocationResult result;
		try {
			result = system.getSystemService().changeDiskLocation(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		anomalyList.addAll(result.getAnomalyList());
	}
	
	/**
	 * Passes the caller-built request straight through and returns the full result, so its
	 * anomalies are not copied anywhere and must be read from the result.
	 */
	public HGGetTagValueListResult getTagValueList(HGGetTagValueListRequest request){
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		try {
			return system.getSystemService().getTagValueList(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
	}
	
}
