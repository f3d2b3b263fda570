/*
 * Puts the state-changing operations of RepositoryService behind one ReentrantLock per repository
 * id. Calls on the same id then run one at a time, while calls on different ids can proceed in
 * parallel. getLock hands out the lock for an id, creating it on first use under the object's
 * monitor. Each override locks, calls the superclass method and unlocks in a finally block. Read
 * and search methods, createRepository and importRepository are not overridden and take no lock.
 */
package com.valvalor.srv.repository.impl.service;

import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.generic.HGClientCallbackRequestInterface;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskRef;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Lock service serializing modifying operations on a repository, with one lock per repository id
 *
 */
public class RepositoryServiceLock extends RepositoryService {

	/**
	 * Keyed by repository id. Entries are only ever added, never removed, so the map holds one
	 * lock for every id seen while the service lives. It is touched only inside the synchronized
	 * getLock, since HashMap is not thread-safe.
	 */
	private Map<String, ReentrantLock> lockMap;
	
	
	public RepositoryServiceLock() {
		// The implicit super() call has already built the managers before this map is created.
		lockMap = new HashMap<String, ReentrantLock>();
	}
	
	/**
	 * Synchronized on this service so that two threads asking for a new id at once receive the
	 * same lock instead of creating one each. The monitor is held only for the lookup, not while
	 * the locked operation runs.
	 */
	private synchronized ReentrantLock getLock(String repositoryId) {
		
		ReentrantLock lock = lockMap.get(repositoryId);
		
		if (lock != null) {
			return lock;
		}
		
		lock = new ReentrantLock();
		lockMap.put(repositoryId, lock);
		
		return lock;
	}

	@Override
	public void setRepositoryState(HGRepositoryRef repositoryRef, HGRepositoryStateMode repositoryStateMode) {
		
		ReentrantLock lock = getLock(repositoryRef.getId());
		// Blocks until no other thread holds this id's lock. It is taken before the try so the
		// finally only ever unlocks a lock this thread actually holds.
		lock.lock();
		
		try {
			super.setRepositoryState(repositoryRef, repositoryStateMode);
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public HGRepository updateRepository(HGRepository repository, boolean canWrite,
			boolean metadataIndexingEnabled, boolean fulltextIndexingEnabled, List<HGTagRef> indexingTagRefList,
			List<HGAnomaly> anomalies) {
		
		// The id comes from the repository object's reference, so this is the same lock the
		// reference-based methods use for that repository.
		ReentrantLock lock = getLock(repository.getRef().getId());
		lock.lock();
		
		try {
			return super.updateRepository(repository, canWrite, metadataIndexingEnabled, fulltextIndexingEnabled, indexingTagRefList, anomalies);
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public void removeRepository(HGRepositoryRef repositoryRef,
			List<HGAnomaly> anomalies) {

		ReentrantLock lock = getLock(repositoryRef.getId());
		lock.lock();
		
		try {
			super.removeRepository(repositoryRef, anomalies);
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public HGRepository repairRepository(HGRepositoryRef repositoryRef, HGClientCallbackRequestInterface callback, List<HGAnomaly> anomalies) {

		ReentrantLock lock = getLock(repositoryRef.getId());
		// Held for the whole repair, so other locked calls on this repository wait until the
		// repair returns.
		lock.lock();
		
		try {
			return super.repairRepository(repositoryRef, callback, anomalies);
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public HGDiskInfo[] closeDisk(HGRepositoryRef repositoryRef, List<HGAnomaly> anomalies) {

		ReentrantLock lock = getLock(repositoryRef.getId());
		lock.lock();
		
		try {
			return super.closeDisk(repositoryRef, anomalies);
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public void changeDiskLocation(HGRepositoryRef repositoryRef, List<HGDiskRef> diskRefList, File location) {

		ReentrantLock lock = getLock(repositoryRef.getId());
		lock.lock();
		
		try {
			super.changeDiskLocation(repositoryRef, diskRefList, location);
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public HGWrap createWrap(HGRepositoryRef repositoryRef, HGWrap wrap, List<HGAnomaly> anomalyList) {

		ReentrantLock lock = getLock(repositoryRef.getId());
		lock.lock();
		
		try {
			return super.createWrap(repositoryRef, wrap, anomalyList);
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public HGWrap updateWrap(HGRepositoryRef repositoryRef, HGWrap wrap, boolean isCreation,
			boolean isPropertyUpdated, boolean isDataUpdated, List<HGAnomaly> anomalyList) {

		ReentrantLock lock = getLock(repositoryRef.getId());
		// The superclass decides on and sets the DOWN state while this lock is still held, so no
		// other locked write on the same repository runs between the failure and the state change.
		lock.lock();
		
		try {
			return super.updateWrap(repositoryRef, wrap, isCreation, isPropertyUpdated, isDataUpdated, anomalyList);
		} finally {
			lock.unlock();
		}
	}
	
	@Override
	public void deleteWrap(HGRepositoryRef repositoryRef, HGDataRef dataRef, List<HGAnomaly> anomalyList) {

		ReentrantLock lock = getLock(repositoryRef.getId());
		lock.lock();
		
		try {
			super.deleteWrap(repositoryRef, dataRef, anomalyList);
		} finally {
			lock.unlock();
		}
	}
}
