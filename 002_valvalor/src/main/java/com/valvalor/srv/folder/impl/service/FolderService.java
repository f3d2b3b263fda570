/*
 * Facade for folder operations. Each method passes its arguments to one FolderManager and returns
 * that result unchanged. The exception is getFolderTagValue, which first loads the folder through
 * FolderManager and then hands it to FolderValueManager. Both managers are created along with each
 * FolderService instance, so separate services never share manager objects. Nothing here adds
 * checks, caching or transactions on top of the managers.
 */
package com.valvalor.srv.folder.impl.service;

import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.folder.impl.manager.FolderManager;
import com.valvalor.srv.folder.impl.manager.FolderValueManager;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;

import java.util.List;

public class FolderService {

	/**
	 * Created with the service and never reassigned, so every folder lookup, creation, update and
	 * deletion of this service goes through this one instance.
	 */
	private FolderManager folderManager = new FolderManager();
	
	private FolderValueManager folderValueManager = new FolderValueManager();
	
	
	public List<HGFolder> getFolderList(){
		return folderManager.getFolderList();
	}
	
	public List<HGFolder> getMyFolderList(HGUserRef userRef){
		return folderManager.getMyFolderList(userRef);
	}
	
	public List<HGFolder> getPublicFolderList(){
		return folderManager.getPublicFolderList();
	}
	
	public List<HGFolder> getPrivateFolderList(HGUserRef userRef){
		return folderManager.getPrivateFolderList(userRef);
	}

	public List<HGFolder> getFolderList(List<HGFolderRef> refList){
		return folderManager.getFolderList(refList);
	}
	
	public HGFolder createFolder(HGFolder source){
		return folderManager.createFolder(source);
	}
	
	public HGFolder updateFolder(HGFolder source){
		return folderManager.updateFolder(source);
	}
	
	public void deleteFolder(HGFolderRef folderRef){
		folderManager.deleteFolder(folderRef);
	}
	
	public void deleteUserFolder(HGUserRef userRef){
		folderManager.deleteUserFolder(userRef);
	}
	
	public void deleteRepositoryFolder(HGRepositoryRef refRepository){
		folderManager.deleteRepositoryFolder(refRepository);
	}
	
	public void removeTagForAllFolder(HGRepositoryRef repositoryRef, List<HGTagRef> tagRefList){
		folderManager.removeTagForAllFolder(repositoryRef, tagRefList);
	}
	
	/**
	 * Two steps: the ref is first resolved to a full HGFolder because FolderValueManager takes the
	 * folder object, not its ref. The parent and delta arguments are passed through untouched, so
	 * any null handling is the managers' own.
	 */
	public List<HGFolderTagValue> getFolderTagValue(HGFolderRef folderRef, HGFolderTagValue parent, List<HGAnomaly> delta){
		HGFolder folder = folderManager.getFolder(folderRef);
		return folderValueManager.getFolderTagValue(folder, parent, delta);
	}
	
}
