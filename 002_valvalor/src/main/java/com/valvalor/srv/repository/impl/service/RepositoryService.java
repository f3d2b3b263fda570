/*
 * Routes repository, disk, tag value, wrap and search requests to seven manager objects built in
 * the constructor, wrapping many of them in a repository-state check. Wrap reads and writes and
 * the search methods need the repository online, while updateRepository and closeDisk only need it
 * not to be down; a failed check returns null or nothing. Repository writes, disk closing and wrap
 * writes treat anomalies found in the list afterwards, or a runtime exception, as failure and mark
 * the repository DOWN; exceptions are rethrown after that. The anomaly list each caller passes
 * works as an out-parameter that the called manager fills.
 */
package com.valvalor.srv.repository.impl.service;

import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.generic.HGClientCallbackRequestInterface;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.repository.impl.manager.DiskManager;
import com.valvalor.srv.repository.impl.manager.FindManager;
import com.valvalor.srv.repository.impl.manager.RepairManager;
import com.valvalor.srv.repository.impl.manager.RepositoryManager;
import com.valvalor.srv.repository.impl.manager.StateManager;
import com.valvalor.srv.repository.impl.manager.TagValueManager;
import com.valvalor.srv.repository.impl.manager.WrapManager;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryPreview;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskRef;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RepositoryService {

	/**
	 * Assigned only in the constructor and private, so each service instance keeps the same seven
	 * managers for its whole life and every call on that instance shares them.
	 */
	private RepositoryManager repositoryManager;
	private StateManager stateManager;
	private DiskManager diskManager;
	private TagValueManager tagValueManager;
	private WrapManager wrapManager;
	private FindManager findManager;
	private RepairManager repairManager;
	

	public RepositoryService() {
		repositoryManager = new RepositoryManager();
		stateManager = new StateManager();
		diskManager = new DiskManager();
		tagValueManager = new TagValueManager();
		wrapManager = new WrapManager();
		findManager = new FindManager();
		repairManager = new RepairManager();
	}
	
	public List<HGRepository> getRepositoryList(List<HGAnomaly> anomalies) {
		return repositoryManager.getRepositoryList(anomalies);
	}

	public List<HGRepository> getRepositoryList(List<HGRepositoryRef> repositoryRefList, List<HGAnomaly> anomalies) {
		return repositoryManager.getRepositoryList(repositoryRefList, anomalies);
	}
	/**
	 * Delegates with no prior state check, unlike the write methods below, so the requested mode
	 * is handed to the state manager whatever the current state.
	 */
	public void setRepositoryState(HGRepositoryRef repositoryRef, HGRepositoryStateMode repositoryStateMode) {
		stateManager.setRepositoryState(repositoryRef, repositoryStateMode);
	}
	
	public HGRepository createRepository(HGRepository repository,
			List<HGAnomaly> anomalies) {
		return repositoryManager.createRepository(repository, anomalies);
	}

	/**
	 * Any anomaly in the list after the manager call, including one the caller put there
	 * beforehand, marks the repository DOWN. The repository is then re-read and returned anyway,
	 * so a non-null result does not mean the update succeeded; callers must look at the anomaly
	 * list.
	 */
	public HGRepository updateRepository(HGRepository repository, boolean canWrite,
			boolean metadataIndexingEnabled, boolean fulltextIndexingEnabled, List<HGTagRef> indexingTagRefList,
			List<HGAnomaly> anomalies) {

		// verify repository is not down
		if (!stateManager.verifyRepositoryNotDown(repository.getRef(), anomalies)) {
			return null;
		}
		
		try {
			repositoryManager.updateRepository(repository, canWrite,
					metadataIndexingEnabled, fulltextIndexingEnabled, indexingTagRefList, anomalies);
			
			// if there is error, set repository state to DOWN
			if (!anomalies.isEmpty()) {
				stateManager.setRepositoryDown(repository.getRef());
			}
		}
		// runtime exception occured : set repository state to DOWN
		catch (RuntimeException e) {
			// The state is set to DOWN before rethrowing, so it records the failed update even
			// though the exception still reaches the caller.
			stateManager.setRepositoryDown(repository.getRef());
			throw e;
		}
		
		return repositoryManager.getRepository(repository.getRef(), anomalies);
	}

	/**
	 * No state check: the repository is switched OFFLINE first and then removed. Anomalies
	 * reported by the removal leave the state alone; only a runtime exception switches it to DOWN.
	 */
	public void removeRepository(HGRepositoryRef repositoryRef,
			List<HGAnomaly> anomalies) {
		
		// set repository state to OFFLINE
		stateManager.setRepositoryOffline(repositoryRef);
		
		try {
			repositoryManager.removeRepository(repositoryRef, anomalies);
		}
		// runtime exception occured : set repository state to DOWN
		catch (RuntimeException e) {
			stateManager.setRepositoryDown(repositoryRef);
			throw e;
		}
		
	}

	/**
	 * Switches the repository OFFLINE before repairing. Unlike the other writes it neither catches
	 * exceptions nor inspects anomalies, and nothing here sets the state back online; the result
	 * is the repository as re-read after the repair.
	 */
	public HGRepository repairRepository(HGRepositoryRef repositoryRef, HGClientCallbackRequestInterface callback, List<HGAnomaly> anomalies) {
		
		// set repository state to OFFLINE
		stateManager.setRepositoryOffline(repositoryRef);
		
		repairManager.repairRepository(repositoryRef, callback, anomalies);
		
		return repositoryManager.getRepository(repositoryRef, anomalies);
	}
	
	public HGRepository importRepository(String path, HGClientCallbackRequestInterface callback, List<HGAnomaly> anomalies) {
		
		// A null reference from the import makes this method return null. Otherwise the caller
		// gets the imported repository as the repository manager reads it.
		HGRepositoryRef repositoryRef = repairManager.importRepository(path, callback, anomalies);
		
		if (repositoryRef != null) {
			return repositoryManager.getRepository(repositoryRef, anomalies);
		} else {
			return null;
		}
	}
	
	public List<HGDiskInfo> getDiskList(HGRepositoryRef repositoryRef) {

		return diskManager.getDiskList(repositoryRef);
	}

	/**
	 * Closes the current disk and creates a new one through the disk manager, with the same
	 * not-down guard and DOWN handling as updateRepository. The disk info array is returned as-is
	 * even when anomalies have just marked the repository DOWN.
	 */
	public HGDiskInfo[] closeDisk(HGRepositoryRef repositoryRef, List<HGAnomaly> anomalies) {

		// verify repository is not down
		if (!stateManager.verifyRepositoryNotDown(repositoryRef, anomalies)) {
			return null;
		}
		
		HGDiskInfo[] diskInfo = null;
		
		try {
			diskInfo = diskManager.closeAndCreateDisk(repositoryRef,
					anomalies);

			// if there is error, set repository state to DOWN
			if (!anomalies.isEmpty()) {
				stateManager.setRepositoryDown(repositoryRef);
			}
		}
		// runtime exception occured : set repository state to DOWN
		catch (RuntimeException e) {
			stateManager.setRepositoryDown(repositoryRef);
			throw e;
		}
		
		return diskInfo;
	}

	public void changeDiskLocation(HGRepositoryRef repositoryRef, List<HGDiskRef> diskRefList, File location) {

		// No state check and no anomaly list here, so the caller receives no anomalies from this
		// operation.
		diskManager.changeDiskLocation(diskRefList, location);
	}
	
	public Integer getTagValueList(HGRepositoryRef repositoryRef, boolean fullValue, Integer startIndex, HGTagValue fromValue,
			HGTagValue toValue, HGTagValue maskValue, HGTagRef tagRef, List<HGTagValue> tagValueList) {

		// No state check; tagValueList is filled as an out-parameter and the manager's Integer is
		// returned unchanged.
		return tagValueManager.getTagValueList(fullValue, startIndex, fromValue, toValue, maskValue, tagRef,
				tagValueList);
	}

	public void findTagValueList(HGRepositoryRef repositoryRef, HGFindQuery query, HGTagRef tagRef, List<HGTagValue> tagValueList, List<HGAnomaly> anomalyList) {

		// Only the metadata part of the query reaches the tag value manager, which fills
		// tagValueList.
		tagValueManager.findTagValueList(repositoryRef, query.getMetadataQuery(), tagRef, tagValueList);
	}

	public Integer findWrapPreview(HGRepositoryRef repositoryRef,
			boolean isFulltextQuery, boolean returnProperty,
			Integer startIndex, Integer endIndex, HGTag sortingTag,
			HGTagDecomposeType searchTagDecomposeType,
			HGTag previewTag, HGFindQuery query,
			List<HGWrapPreview> wrapPreviewList, List<HGAnomaly> anomalyList) {
		
		// verify repository is online
		if (!stateManager.verifyRepositoryOnline(repositoryRef, anomalyList)) {
			return null;
		}
		
		return findManager.findWrapPreview(repositoryRef, isFulltextQuery, returnProperty, startIndex, endIndex,
				sortingTag, searchTagDecomposeType, previewTag, query, wrapPreviewList, anomalyList);
	}

	public HGWrap getWrap(HGRepositoryRef repositoryRef, HGDataRef dataRef, List<HGDataType> dataTypeList, boolean returnProperty, List<HGAnomaly> anomalyList) {

		// verify repository is online
		if (!stateManager.verifyRepositoryOnline(repositoryRef, anomalyList)) {
			return null;
		}

		return wrapManager.getWrap(repositoryRef, dataRef, dataTypeList, returnProperty, anomalyList);
	}
	
	public HGWrap createWrap(HGRepositoryRef repositoryRef, HGWrap wrap, List<HGAnomaly> anomalyList) {

		// verify repository is online
		if (!stateManager.verifyRepositoryOnline(repositoryRef, anomalyList)) {
			return null;
		}

		HGWrap createdWrap = null;
		
		try {
			// Any anomaly present afterwards or any runtime exception marks the repository DOWN,
			// but the created wrap is still returned, so callers must check anomalyList as well as
			// the result.
			createdWrap = wrapManager.createWrap(repositoryRef, wrap, anomalyList);

			// if there is error, set repository state to DOWN
			if (!anomalyList.isEmpty()) {
				stateManager.setRepositoryDown(repositoryRef);
			}
		}
		// runtime exception occured : set repository state to DOWN
		catch (RuntimeException e) {
			stateManager.setRepositoryDown(repositoryRef);
			throw e;
		}
		
		return createdWrap;
	}
	
	public HGWrap updateWrap(HGRepositoryRef repositoryRef, HGWrap wrap, boolean isCreation,
			boolean isPropertyUpdated, boolean isDataUpdated, List<HGAnomaly> anomalyList) {

		// verify repository is online
		if (!stateManager.verifyRepositoryOnline(repositoryRef, anomalyList)) {
			return null;
		}

		HGWrap updatedWrap = null;
		
		try {
			updatedWrap = wrapManager.updateWrap(repositoryRef, wrap, isCreation, isPropertyUpdated, isDataUpdated, anomalyList);
			
			// if there is error, set repository state to DOWN, except for anomaly code WP_DL_01_01
			if (!anomalyList.isEmpty() && !anomalyList.get(0).getCode().equals("WP_DL_01_01")) {
				// Reached only when the list is non-empty and its first anomaly's code is not
				// WP_DL_01_01; later entries are never compared. Example: a list of [WP_DL_01_01,
				// X] keeps the current state, while [X, WP_DL_01_01] sets it DOWN.
				stateManager.setRepositoryDown(repositoryRef);
			}
		}
		// runtime exception occured : set repository state to DOWN
		catch (RuntimeException e) {
			stateManager.setRepositoryDown(repositoryRef);
			throw e;
		}
		
		return updatedWrap;
	}
	
	/**
	 * Returns early with no effect when the repository is not online; otherwise follows the same
	 * DOWN rules as updateWrap, including the first-anomaly exception for WP_DL_01_01.
	 */
	public void deleteWrap(HGRepositoryRef repositoryRef, HGDataRef dataRef, List<HGAnomaly> anomalyList) {

		// verify repository is online
		if (!stateManager.verifyRepositoryOnline(repositoryRef, anomalyList)) {
			return;
		}

		try {
			wrapManager.deleteWrap(repositoryRef, dataRef, anomalyList);
			
			// if there is error, set repository state to DOWN, except for anomaly code WP_DL_01_01
			if (!anomalyList.isEmpty() && !anomalyList.get(0).getCode().equals("WP_DL_01_01")) {
				stateManager.setRepositoryDown(repositoryRef);
			}
		}
		// runtime exception occured : set repository state to DOWN
		catch (RuntimeException e) {
			stateManager.setRepositoryDown(repositoryRef);
			throw e;
		}
	}
	
	public long getDocumentNumber() {
		return repositoryManager.getDocumentNumber();
	}
	
	public List<HGRepositoryPreview> findFulltextPreview(List<HGRepositoryRef> repositoryRefList, HGRepositoryRef focusRepositoryRef, Integer limit, HGFindFulltextOperator findFulltextOperator, List<HGAnomaly> anomalyList) {
		
		// Only online repositories are searched. Each check gets a throwaway anomaly list, so
		// repositories skipped for not being online add nothing to anomalyList. Example: refs [A
		// online, B offline] search only [A], and no anomaly mentions B.
		List<HGRepositoryRef> onlineRepositoryRefList = new ArrayList<HGRepositoryRef>();
		
		for (HGRepositoryRef repositoryRef : repositoryRefList) {
			// verify repository is online
			if (!stateManager.verifyRepositoryOnline(repositoryRef, new ArrayList<HGAnomaly>())) {
				continue;
			}
			onlineRepositoryRefList.add(repositoryRef);
		}
		
		// focusRepositoryRef is passed on without an online check of its own.
		return findManager.findFulltextPreview(onlineRepositoryRefList, focusRepositoryRef, limit, findFulltextOperator, anomalyList);
	}
	
	/**
	 * Same online guard as findWrapPreview; results go into wrapPreviewList and nothing is
	 * returned.
	 */
	public void findNextFulltextPreview(HGRepositoryRef repositoryRef, Integer sortMaxCount, Integer sortLimit, HGTag sortingTag, HGTagDecomposeType sortingTagDecomposeType, HGFindFulltextOperator findFulltextOperator, List<HGWrapPreview> wrapPreviewList, List<HGAnomaly> anomalyList) {
		
		// verify repository is online
		if (!stateManager.verifyRepositoryOnline(repositoryRef, anomalyList)) {
			return;
		}
		
		findManager.findNextFulltextPreview(repositoryRef, sortMaxCount, sortLimit, sortingTag, sortingTagDecomposeType, findFulltextOperator, wrapPreviewList, anomalyList);
	}
	
	public Integer findWrapPreview_FilterFulltext(HGRepositoryRef repositoryRef,
			boolean returnProperty,
			Integer startIndex, Integer endIndex, HGTag sortingTag,
			HGTagDecomposeType sortingTagDecomposeType, HGFindQuery query,
			HGFindFulltextOperator findFulltextOperator,
			List<HGWrapPreview> wrapPreviewList, List<HGAnomaly> anomalyList) {

		// verify repository is online
		if (!stateManager.verifyRepositoryOnline(repositoryRef, anomalyList)) {
			return null;
		}

		return findManager.findWrapPreview_FilterFulltext(repositoryRef, returnProperty, startIndex, endIndex,
				sortingTag, sortingTagDecomposeType, query,
				findFulltextOperator, wrapPreviewList, anomalyList);

	}
}
