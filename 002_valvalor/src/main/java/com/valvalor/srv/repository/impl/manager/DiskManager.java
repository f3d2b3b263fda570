/*
 * Reads and updates the disk records of a repository through a Hibernate session that each method
 * opens and closes for itself. The two read methods turn persisted DiskInfoImpl rows into
 * HGDiskInfo objects. Relocation and close-and-create each run inside one transaction, which is
 * rolled back when a RuntimeException escapes. closeAndCreateDisk also rolls back when the anomaly
 * list is not empty afterwards.
 */
package com.valvalor.srv.repository.impl.manager;

import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.pub.exception.HGRuntimeException;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.repository.impl.dao.StorageImplUtil;
import com.valvalor.srv.repository.impl.dao.objects.DiskInfoImpl;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskRef;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class DiskManager extends CommonManager {

	
	
	@SuppressWarnings("unchecked")
	public List<HGDiskInfo> getDiskList(HGRepositoryRef repositoryRef) {
		List<HGDiskInfo> diskList = new ArrayList<HGDiskInfo>();
		
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			// The query binds the repository id to positional parameter 0 and sorts by createDate,
			// so the result lists disks in creation order. A repository with no disks yields an
			// empty list, not null.
			List<DiskInfoImpl> diskImplList = (List<DiskInfoImpl>)session.createQuery("from DiskInfoImpl as diskinfo where diskinfo.repositoryId = ? order by diskinfo.createDate")
									.setString(0, repositoryRef.getId())
									.list();
			
			for(DiskInfoImpl stepImpl: diskImplList) {
				diskList.add(StorageImplUtil.convertDiskInfoImpl(stepImpl));
			}
		} finally {
			session.close();
		}
		return diskList;
	}
	
	/**
	 * Returns null when the inherited getCurrentDisk finds no row for the repository.
	 */
	public HGDiskInfo getDiskCurrent(HGRepositoryRef repositoryRef) {
		HGDiskInfo diskInfo = null;
		
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			DiskInfoImpl diskImpl = getCurrentDisk(session, repositoryRef);

			if(diskImpl != null) {
				diskInfo = StorageImplUtil.convertDiskInfoImpl(diskImpl);
			}
		} finally {
			session.close();
		}
		return diskInfo;
	}
	
	public void changeDiskLocation(List<HGDiskRef> diskRefList, File directory) {

		Session session = HibernateUtil.getSessionFactory().openSession();

		Transaction tx = null;
		try {
			tx = session.beginTransaction();

			for(HGDiskRef diskRef: diskRefList) {
				// Hibernate's load gives a persistent entity, so the setFile change below is
				// written by dirty checking at commit and needs no explicit update.
				DiskInfoImpl diskInfoImpl = (DiskInfoImpl)session.load(DiskInfoImpl.class, diskRef.getDiskID());
				
				// Only the file name survives the move: "/old/disks/d1.dat" relocated to directory
				// "/new" is stored as the canonical path of "/new/d1.dat".
				String name = new File(diskInfoImpl.getFile()).getName();
				
				try {
					diskInfoImpl.setFile(new File(directory, name).getCanonicalPath());
				} catch (IOException e) {
					log.fatal("Erreur IO", e);
					// Wraps the checked IOException, so the method needs no throws clause.
					throw new HGRuntimeException(e);
				}
			}
			tx.commit();

		} catch (RuntimeException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			session.close();
		}
	}
	
	public HGDiskInfo[] closeAndCreateDisk(HGRepositoryRef repositoryRef, List<HGAnomaly> anomalyList) {
		HGDiskInfo[] disks = null;
		
		Session session = HibernateUtil.getSessionFactory().openSession();

		Transaction tx = null;
		try {

			tx = session.beginTransaction();

			disks = closeAndCreateDisk(session, repositoryRef, anomalyList);
			
			// The list is tested after the session overload has run, so any entries already in it
			// on entry also force the rollback. Callers should pass an empty list.
			if(anomalyList.isEmpty() == false) {
				tx.rollback();
				return null;
			}
			

			tx.commit();

		} catch (RuntimeException e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			session.close();
		}
		return disks;
	}
	

}
