/*
 * Rebuilds a repository's database records by scanning its on-disk storage files and replaying
 * every data block they hold. importRepository registers a repository found in a directory: it
 * reads the disk header, creates the repository row and its storage configuration, and commits.
 * repairRepository first clears the repository's full-text entries, indexing metadata and storage
 * records. Both then call repair, which lists the disk files in the configured storage path,
 * replays each block into the Hibernate tables through repairData, and deletes disk rows that
 * could not be read. After a successful repair, the full-text index is rebuilt from WRAP records
 * and StateManager puts the repository online. Progress goes through the client callback (start,
 * info, end), and failures collect as HGAnomaly entries in the caller's list, which later steps
 * test to decide whether to go on.
 */
package com.valvalor.srv.repository.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.impl.dao.objects.DataImpl;
import com.valvalor.srv.common.impl.dao.objects.RepositoryImpl;
import com.valvalor.srv.common.impl.utils.Messages;
import com.valvalor.srv.common.impl.utils.ThumbnailUtils;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.content.HGContent;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.data.element.HGCompressMode;
import com.valvalor.srv.common.pub.objects.data.element.HGCryptMode;
import com.valvalor.srv.common.pub.objects.data.element.HGElementType;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;
import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.generic.HGClientCallbackRequestInterface;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.config.impl.dao.objects.ConfigImpl;
import com.valvalor.srv.config.impl.service.ConfigService;
import com.valvalor.srv.config.pub.objects.config.HGConfig;
import com.valvalor.srv.config.pub.objects.config.HGConfigRef;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataConfigContent;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
import com.valvalor.srv.repository.impl.dao.StorageImplUtil;
import com.valvalor.srv.repository.impl.dao.objects.DiskInfoImpl;
import com.valvalor.srv.repository.impl.dao.objects.FormatElementImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageInfoElementImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageRefImpl;
import com.valvalor.srv.repository.impl.dao.objects.ThumbmainElementImpl;
import com.valvalor.srv.repository.impl.fulltext.FullTextFactory;
import com.valvalor.srv.repository.impl.storage.IOManagerUtil;
import com.valvalor.srv.repository.impl.storage.objects.DataHeader;
import com.valvalor.srv.repository.impl.storage.objects.DiskHeader;
import com.valvalor.srv.repository.impl.util.HGMetadataConfigUtil;
import com.valvalor.srv.repository.impl.util.HGMetadataUtil;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryConfig;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;
import com.valvalor.srv.storage.pub.objects.data.element.HGStorageInfoElement;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.hibernate.ReplicationMode;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Uses members inherited from CommonManager without redefining them: log, readDiskHeader,
 * setMetaDataConfig, removeAllData, indexData, the session-based loadData, metaDataManager,
 * getServiceStorageId and getConfigStorageRef.
 */
public class RepairManager extends CommonManager{

	/**
	 * Returns null when the disk header can't be read, when the repository id already exists, when
	 * storage config creation records anomalies, or when a runtime error occurs in the first
	 * transaction. Once that transaction commits, the ref is returned even if repair or full-text
	 * indexing later add anomalies, so callers must check the list and not only the return value.
	 * The repository stays DOWN unless every step succeeds and StateManager sets it online.
	 */
	public HGRepositoryRef importRepository(String dirRepository, HGClientCallbackRequestInterface ccri, List<HGAnomaly> anomalies){
		HGDiskInfo diskInfo = null;

		ccri.start();
		
		// getDiskInfo turns both runtime errors and header anomalies into null, so the cause
		// doesn't reach the caller's list; only the callback message reports the failure.
		diskInfo = getDiskInfo(dirRepository);
		if(diskInfo == null){
			ccri.info(false,Messages.getString("repository.repair.file.failed"));
			ccri.end();
			return null;
		}
		
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		// Taken before the transaction so the ref is still available after the session closes, for
		// repair and indexing.
		HGRepositoryRef result = diskInfo.getRepositoryRef();
		try {
			tx = session.beginTransaction();

			// The existence check runs inside the transaction; when a row with this id exists, the
			// method rolls back without writing anything.
			if(!verifRepositoryNotExist(session, diskInfo.getRepositoryRef())){
				ccri.info(false,Messages.getString("repository.repair.repository.exist", diskInfo.getRepositoryRef().getId()));
				ccri.end();
				tx.rollback();
				return null;
			}
			
			ccri.info(true,Messages.getString("repository.repair.repository.import", diskInfo.getRepositoryRef().getId()));

			File file = new File(dirRepository);
			// The repository name is the directory name up to its first underscore. For example,
			// "docs_ab12" gives "docs". A name with no underscore makes indexOf return -1, so
			// substring throws StringIndexOutOfBoundsException, which the RuntimeException handler
			// below records as an RT_RT_01_01 anomaly.
			String name = file.getName().substring(0, file.getName().indexOf("_"));
			createRepositoryRef(session, name, diskInfo.getRepositoryRef().getId());
			createStorageService(session, result, diskInfo, anomalies);
			// This tests the whole caller-supplied list, so anomalies already in it on entry also
			// cause the rollback.
			if(!anomalies.isEmpty()){
				ccri.info(false,Messages.getString("repository.repair.repository.create.failed", name));
				ccri.end();
				tx.rollback();
				return null;
			}	
			ccri.info(true,Messages.getString("repository.repair.repository.create", name));
			
			// Committed before repair because repair opens its own sessions and reads
			// storage.disk.path.default, which createStorageService just wrote. An uncommitted row
			// would not be visible to those sessions.
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null)
				tx.rollback();
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("RT_RT_01_01"); //$NON-NLS-1$
			anomaly.getParamList().add(e.getMessage());
			anomalies.add(anomaly);
			log.fatal("ImportRepository", e);
			ccri.end();
			return null;
		} finally {
			session.close();
		}
		
		// repair runs outside the import transaction with its own sessions. Its failures show only
		// as entries in anomalies.
		repair(result, ccri, anomalies);
		if(anomalies.isEmpty()){
			try{
				// Indexing errors are recorded as an anomaly and the ref is returned without
				// setting the repository online.
				indexFulltextDocument(result, ccri);
			}catch(RuntimeException e){
				HGAnomaly anomaly = new HGAnomaly();
				anomaly.setCode("RT_RT_01_01"); //$NON-NLS-1$
				anomaly.getParamList().add(e.getMessage());
				anomalies.add(anomaly);
				log.fatal("ImportRepository", e);
				ccri.end();
				return result;
			}
			StateManager stateManager = new StateManager();	
			stateManager.setRepositoryOnline(result);
		}else{
			ccri.end();
			return result;
		}	
		
		ccri.end();
		return result;
	}
	
	
	/**
	 * Returns true only when clearing, replay and full-text indexing all succeed, and only then
	 * sets the repository online. Existing full-text, indexing-metadata and storage records are
	 * removed first, so the replay rebuilds them from the disk files alone.
	 */
	public boolean repairRepository(HGRepositoryRef repositoryRef, HGClientCallbackRequestInterface ccri, List<HGAnomaly> anomalies){

		ccri.start();
		
		// Full-text entries cleared here are rebuilt at the end by indexFulltextDocument.
		FullTextFactory.getFullTextWriter().deleteRepository(repositoryRef);
	
		deleteIndexingMetadata(repositoryRef, anomalies);
		// The success flag passed to the callback is simply whether the anomaly list is still
		// empty.
		ccri.info(anomalies.isEmpty(),Messages.getString("repository.repair.metadata.clear")); //$NON-NLS-1$
		if(!anomalies.isEmpty()){
			ccri.end();
			return false;
		}	
		
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();

			// deleteStorageMetadata catches runtime errors itself. A failure there therefore
			// surfaces as anomalies and a rollback on this path, not through the catch block
			// below.
			deleteStorageMetadata(session, repositoryRef, anomalies);
			ccri.info(anomalies.isEmpty(),Messages.getString("repository.repair.storage.clear")); //$NON-NLS-1$
			if(!anomalies.isEmpty()){
				ccri.end();
				tx.rollback();
				return false;
			}
	
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null)
				tx.rollback();
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("RT_RT_01_01"); //$NON-NLS-1$
			anomaly.getParamList().add(e.getMessage());
			anomalies.add(anomaly);
			log.fatal("RepairRepository", e);
			ccri.end();
			return false;
		} finally {
			session.close();
		}
		
		repair(repositoryRef, ccri, anomalies);
		if(!anomalies.isEmpty()){
			ccri.end();
			return false;
		}
		
		try{
			indexFulltextDocument(repositoryRef, ccri);
		}catch(RuntimeException e){
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("RT_RT_01_01"); //$NON-NLS-1$
			anomaly.getParamList().add(e.getMessage());
			anomalies.add(anomaly);
			log.fatal("RepairRepository", e);
			ccri.end();
			return false;
		}
		StateManager stateManager = new StateManager();	
		stateManager.setRepositoryOnline(repositoryRef);
		ccri.end();
		return true;
	}


	/**
	 * Reads the header with a private anomaly list and returns null on a runtime error or on any
	 * anomaly.
	 */
	private HGDiskInfo getDiskInfo(String filePath) {
		List<HGAnomaly> anomalies = new ArrayList<HGAnomaly>();
		HGDiskInfo diskInfo = null;
		
		try {
			diskInfo = readDiskHeader(filePath, anomalies);
		} catch (RuntimeException e) {
			return null;
		}
		
		if(!anomalies.isEmpty()){
			return null;
		}
		
		return diskInfo;
	}
	
	
	/**
	 * True when no RepositoryImpl row has the ref's id; session.get returns null when no row is
	 * found.
	 */
	private boolean verifRepositoryNotExist(Session session, HGRepositoryRef repositoryRef) {
		RepositoryImpl oldRepositoryImpl = (RepositoryImpl) session.get(RepositoryImpl.class, repositoryRef.getId());
		if(oldRepositoryImpl == null)
			return true;
		
		return false;
	}
	
	
	/**
	 * Creates the repository row in the DOWN state. replicate with OVERWRITE keeps the supplied id
	 * instead of generating one, and replaces any existing row with that id.
	 */
	private void createRepositoryRef(Session session, String repositoryName, String repositoryId) {
		RepositoryImpl repositoryImpl = new RepositoryImpl();
		repositoryImpl.setId(repositoryId);
		repositoryImpl.setName(repositoryName);
		repositoryImpl.setDescription(""); //$NON-NLS-1$
		repositoryImpl.setState(HGRepositoryStateMode.DOWN.ordinal());
		session.replicate(repositoryImpl, ReplicationMode.OVERWRITE);
	}


	/**
	 * Builds a storage config whose default disk path is the directory holding the disk file and
	 * whose default size is the disk's maximum size. The compress and crypt entries are stored as
	 * "false". Runtime failures from the config service propagate to importRepository's handler.
	 */
	private void createStorageService(Session session, HGRepositoryRef repositoryRef, HGDiskInfo hgDiskInfo, List<HGAnomaly> anomalies) {
		HGRepositoryConfig hgRepositoryConfig = new HGRepositoryConfig();
		hgRepositoryConfig.getStorageConfig().put("storage.disk.path.default", new File(hgDiskInfo.getFile()).getParent()); //$NON-NLS-1$
		hgRepositoryConfig.getStorageConfig().put("storage.disk.size.default", Long.toString(hgDiskInfo.getMaxSize())); //$NON-NLS-1$
		hgRepositoryConfig.getStorageConfig().put("storage.document.compress", Boolean.toString(false)); //$NON-NLS-1$
		hgRepositoryConfig.getStorageConfig().put("storage.document.crypt", Boolean.toString(false)); //$NON-NLS-1$
		
		ConfigService configService = ServiceFactory.getConfigService();
		HGConfigRef storageConfigRef = getConfigStorageRef(repositoryRef);
		HGConfig config = new HGConfig();
		config.setRef(storageConfigRef);
		config.setConfig(hgRepositoryConfig.getStorageConfig());
		
		configService.setConfig(session, config);
	}
	
	/**
	 * Runs in three phases. First, in one transaction, it scans the storage directory, replicates
	 * every disk header found, and reads back all disk rows for the repository in createDate
	 * order. Next, it walks those disks in order and replays each one through repairData, applying
	 * chain checks. Last, it deletes the rows of disks marked as errors in a separate transaction.
	 */
	private void repair(HGRepositoryRef repositoryRef, HGClientCallbackRequestInterface ccri, List<HGAnomaly> anomalies){
		List<HGDiskInfo> allDiskInfo = new ArrayList<HGDiskInfo>();

		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			
			String path = ((ConfigImpl)session.load(ConfigImpl.class, getServiceStorageId(repositoryRef))).getConfig().get("storage.disk.path.default"); //$NON-NLS-1$
			List<DiskInfoImpl> relistDiskInfo = findDiskList(repositoryRef.getId(), path, ccri);
			// Disk rows are replicated with OVERWRITE so a rescan replaces rows with the same disk
			// id.
			for(DiskInfoImpl diskInfoImpl : relistDiskInfo)
				session.replicate(diskInfoImpl, ReplicationMode.OVERWRITE);
			// Flushed so the rows just replicated are in the database before the query below reads
			// them back.
			session.flush();
	          
	        // Ordering by createDate sets the chain order checked below. The result may also
	        // include rows already stored for this repository that the directory scan did not
	        // find.
	        List<DiskInfoImpl> listDiskInfoImpl = session.createQuery("from DiskInfoImpl as diskinfo " + //$NON-NLS-1$
	        																"where diskinfo.repositoryId = ? order by diskinfo.createDate") //$NON-NLS-1$
	        																.setString(0, repositoryRef.getId())
	        																.list();
	        
	        for(DiskInfoImpl storageiInfoImpl :listDiskInfoImpl){
	        	allDiskInfo.add(StorageImplUtil.convertDiskInfoImpl(storageiInfoImpl));
	        }
			tx.commit();
		} catch (RuntimeException e) {
			if (tx != null)
				tx.rollback();
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("RT_RT_01_01"); //$NON-NLS-1$
			anomaly.getParamList().add(e.getMessage());
			anomalies.add(anomaly);
			log.fatal("RepairManager", e); //$NON-NLS-1$
		} finally {
			session.close();
		}

		// If the first phase failed, allDiskInfo is empty and this loop does nothing, but the
		// anomaly has already been recorded.
		try {
			List<HGDiskInfo> errorDiskfiles = new ArrayList<HGDiskInfo>();
			HGDiskInfo lastDiskInfoOK = null;
			boolean displayFile = false;
			// Once a disk without a close date has been handled, every later disk is treated as an
			// error and only reported. For example, with A (closed, next = B), B (open) and C,
			// disks A and B are replayed and C goes to errorDiskfiles.
			for(HGDiskInfo hgDiskInfo : allDiskInfo){
				if(displayFile){
					errorDiskfiles.add(hgDiskInfo);
					readDisk(false, hgDiskInfo, ccri);
					continue;
				}
				
				// When the last good disk names a next disk and this one has a different id, this
				// disk is marked as an error and lastDiskInfoOK is left unchanged. The next disk
				// in order is then compared with the same expected id. For example, with order A,
				// X, B and A's next = B, X is rejected and B is accepted.
				if(lastDiskInfoOK != null 
						&& lastDiskInfoOK.getRefNext() != null 
						&& !hgDiskInfo.getRef().getDiskID().equals(lastDiskInfoOK.getRefNext().getDiskID())){
					errorDiskfiles.add(hgDiskInfo);
					readDisk(false, hgDiskInfo, ccri);
					continue;
				}
					
				// Set before repairData, so later disks are rejected even if this disk fails with
				// an IOException.
				if(hgDiskInfo.getCloseDate() == null){
					displayFile = true;
				}

				try{
					// repairData records runtime errors as anomalies itself, so only an
					// IOException arrives here. The disk still becomes lastDiskInfoOK after such a
					// failure.
					repairData(repositoryRef, hgDiskInfo, ccri, anomalies);
				}catch(IOException e){
					log.warn("repair", e);//$NON-NLS-1$
					errorDiskfiles.add(hgDiskInfo);
					readDisk(false, hgDiskInfo, ccri);
				}
				lastDiskInfoOK = hgDiskInfo;
			}

			// Error-disk rows are deleted in their own session, so they commit independently of
			// the per-block replay sessions. A failure is rethrown to the outer catch, which
			// records it.
			Session session2 = HibernateUtil.getSessionFactory().openSession();
			Transaction tx2 = null;
			try {
				tx2 = session2.beginTransaction();

				for(HGDiskInfo hgDiskInfo : errorDiskfiles){
					// A disk id with no row yields null from get and is skipped.
					DiskInfoImpl diskinfoImpl = ((DiskInfoImpl)session2.get(DiskInfoImpl.class, hgDiskInfo.getRef().getDiskID()));
					if(diskinfoImpl != null)
						session2.delete(diskinfoImpl);
				}
				session2.flush();
				
				tx2.commit();
			} catch (RuntimeException e) {
				if (tx2 != null)
					tx2.rollback();
				throw e;
			} finally {
				session2.close();
			}
		} catch (RuntimeException e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("RT_RT_01_01"); //$NON-NLS-1$
			anomaly.getParamList().add(e.getMessage());
			anomalies.add(anomaly);
			log.fatal("RepairManager", e); //$NON-NLS-1$
		} 
	}

	/**
	 * Clears the indexing metadata configuration by writing an empty HGMetaDataConfigContent with
	 * the flag false. Runtime errors become RT_RT_01_01 anomalies.
	 */
	private void deleteIndexingMetadata(HGRepositoryRef repositoryRef, List<HGAnomaly> anomalies) {
		HGMetaDataConfigContent content = new HGMetaDataConfigContent();
		try {
			setMetaDataConfig(repositoryRef, content, false);
		} catch (RuntimeException e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("RT_RT_01_01"); //$NON-NLS-1$
			anomaly.getParamList().add(e.getMessage());
			anomalies.add(anomaly);
		}
	}

	/**
	 * Runs removeAllData inside the caller's session and transaction, so the caller decides
	 * whether to commit or roll back.
	 */
	private void deleteStorageMetadata(Session session, HGRepositoryRef repositoryRef, List<HGAnomaly> anomalies) {
		try {
			removeAllData(session, repositoryRef, anomalies);
		} catch (RuntimeException e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("RT_RT_01_01"); //$NON-NLS-1$
			anomaly.getParamList().add(e.getMessage());
			anomalies.add(anomaly);
		}
		
	}

	
	/**
	 * Opens the disk file read-only, reads its header, then walks the blocks from the first data
	 * offset. Each pass stops at end of file. If verifyData rejects the block at the current
	 * position, it scans forward for the next readable header or stops. Otherwise it loads the
	 * block into a temp file, writes or deletes its rows in a per-block transaction, then calls
	 * readData. An IOException from opening or positioning propagates to repair, which marks the
	 * disk as an error. Runtime errors become an anomaly and end this disk's scan.
	 */
	private void repairData(HGRepositoryRef repositoryRef, HGDiskInfo hgDiskInfo, HGClientCallbackRequestInterface ccri,List<HGAnomaly> anomalies) throws IOException{
		boolean error = false;
		File file = null;
		FileChannel fc = null;

		try{
			file = new File(hgDiskInfo.getFile());
			fc = new RandomAccessFile(file, "r").getChannel(); //$NON-NLS-1$
			// Header anomalies go into the shared list and do not stop the block scan here.
			IOManagerUtil.readDiskHeader(fc, anomalies, file);
			
			// offset of the first data block in the disk file
			long currentPos = 157L;
			fc.position(currentPos);
			// The disk is reported as read before any of its blocks.
			readDisk(true, hgDiskInfo, ccri);
			
			// The loop ends only when error is set, at end of file or when no further header can
			// be found. Runtime exceptions leave through the catch block.
			while(!error){
				if(fc.position() >= fc.size()){
					error = true;
					continue;
				}
			
				// verifyData restores the position before returning, so findNextData starts from
				// this block's start and tries the next byte onward.
				if(!verifyData(fc, file, repositoryRef, ccri)){
					error = !findNextData(fc, file);
					continue;
				}
				
				// Recorded before loadData moves the channel past the block. This is the offset
				// stored in StorageRefImpl for the block.
				currentPos = fc.position();
				HGData hgData = loadData(fc, file, repositoryRef);
				// A block whose decompression or decryption failed comes back without content. It
				// is reported as a failed read and no rows are written for it.
				if(hgData.getContent() == null){
					readData(false, repositoryRef, hgData, ccri);
					continue;
				}
				
				if(log.isDebugEnabled()){
					HGStorageInfoElement storageInfoElement = ((HGStorageInfoElement)hgData.getElement(HGElementType.STORAGE_INFO));
					if(hgData.getParentRef()!=null)
						log.debug("REPAIR >> " + hgData.getType() + " - " + storageInfoElement.getVersion() + " - " + hgData.getRef().getId() + " - " + hgData.getParentRef().getId());
					else
						log.debug("REPAIR >> " + hgData.getType() + " - " + storageInfoElement.getVersion() + " - " + hgData.getRef().getId());
						
				}
				
				// One session and transaction per block, so each block's rows commit on their own.
				// A failure rolls back only the current block and is rethrown to end the disk
				// scan.
				Session session = HibernateUtil.getSessionFactory().openSession();
				Transaction tx = null;
				try {
					tx = session.beginTransaction();
					
					// load gives a reference to the disk row without a separate query. It is used
					// here only as the disk link of StorageRefImpl.
					DiskInfoImpl diskInfo = (DiskInfoImpl) session.load(DiskInfoImpl.class, hgDiskInfo.getRef().getDiskID());
					
					HGFormatElement formatElement = (HGFormatElement)hgData.getElement(HGElementType.FORMAT);
					HGThumbmainElement thumbmainElement = (HGThumbmainElement)hgData.getElement(HGElementType.THUMBMAIN);
					HGStorageInfoElement storageInfoElement = ((HGStorageInfoElement)hgData.getElement(HGElementType.STORAGE_INFO));
					
					// Version -1 marks a deletion record, and every row for that id is removed.
					// Any other version writes or overwrites the rows. Because blocks are replayed
					// in disk order, a later version replaces an earlier one.
					if(storageInfoElement.getVersion() != -1){
						DataImpl data = new DataImpl();
						data.setId(hgData.getRef().getId());
						data.setType(hgData.getType().ordinal());
						data.setRepositoryId(repositoryRef.getId());
						if(hgData.getParentRef()!=null)
							data.setParentId(hgData.getParentRef().getId());
						
						// The data row is written and flushed first because every row below refers
						// to it.
						session.replicate(data, ReplicationMode.OVERWRITE);
						session.flush();
					
						StorageRefImpl storageRefImpl = new StorageRefImpl();
						storageRefImpl.setId(hgData.getRef().getId());
						storageRefImpl.setData(data);
						storageRefImpl.setDiskInfoImpl(diskInfo);
						storageRefImpl.setDiskOffset(new Long(currentPos));

						session.replicate(storageRefImpl, ReplicationMode.OVERWRITE);
						session.flush();
						
						FormatElementImpl formatElementImpl = StorageImplUtil.convertFormatElement(data, formatElement);
						formatElementImpl.setId(hgData.getRef().getId());
						session.replicate(formatElementImpl, ReplicationMode.OVERWRITE);
						session.flush();
						
						// For documents, the thumbnail is regenerated from the temp content file
						// using the uppercased extension. When that yields null, the empty
						// thumbnail element built in toData is kept.
						if(hgData.getType().equals(HGDataType.DOCUMENT)){
							HGFileNameContent content = ((HGFileNameContent)hgData.getContent());
							
							HGThumbmainElement newThumbmainElement =  ThumbnailUtils.thumbnail(formatElement.getExtention().toUpperCase(), new File(content.getServerFileName()));
							if(newThumbmainElement != null)
								thumbmainElement.setData(newThumbmainElement.getData());
						}
						
						ThumbmainElementImpl thumbmainElementImpl = StorageImplUtil.convertThumbnailElement(data, thumbmainElement);
						thumbmainElementImpl.setId(hgData.getRef().getId());
						session.replicate(thumbmainElementImpl, ReplicationMode.OVERWRITE);
						session.flush();

						// Version 0 starts the totals: with H standing for
						// IOManagerUtil.DATA_HEADER_SIZE, content of 500 bytes gives a total of
						// 500 + H. A later version adds to the previous total, so a next version
						// of 200 bytes gives 500 + H + H + 200, and it keeps the earlier create
						// date.
						if(storageInfoElement.getVersion() == 0){
							storageInfoElement.setCreateDate(storageInfoElement.getUpdateDate());
							storageInfoElement.setTotalSize(new Long(storageInfoElement.getContentSize() + IOManagerUtil.DATA_HEADER_SIZE));
						}else{
							// Read before the new storage info row is replicated, so it returns
							// the previous version's row. When no earlier row exists, the block is
							// treated like a first version.
							StorageInfoElementImpl oldstorageInfoElementImpl =   (StorageInfoElementImpl)session.get(StorageInfoElementImpl.class, hgData.getRef().getId());
							if(oldstorageInfoElementImpl!=null){
								storageInfoElement.setCreateDate(oldstorageInfoElementImpl.getCreateDate());
								storageInfoElement.setTotalSize(new Long(
										oldstorageInfoElementImpl.getTotalSize() + 
										IOManagerUtil.DATA_HEADER_SIZE + 
										storageInfoElement.getContentSize()));
							}else{
								storageInfoElement.setCreateDate(storageInfoElement.getUpdateDate());
								storageInfoElement.setTotalSize(new Long(storageInfoElement.getContentSize() + IOManagerUtil.DATA_HEADER_SIZE));
								
							}
						}
						
						StorageInfoElementImpl storageInfoElementImpl = new StorageInfoElementImpl();
						storageInfoElementImpl.setId(hgData.getRef().getId());
						storageInfoElementImpl.setData(data);
						storageInfoElementImpl.setVersion(storageInfoElement.getVersion());
						storageInfoElementImpl.setCreateDate(storageInfoElement.getCreateDate());
						storageInfoElementImpl.setUpdateDate(storageInfoElement.getUpdateDate());
						storageInfoElementImpl.setContentSize(storageInfoElement.getContentSize());
						storageInfoElementImpl.setTotalSize(storageInfoElement.getTotalSize());
						
						session.replicate(storageInfoElementImpl, ReplicationMode.OVERWRITE);
						session.flush();
						
						StorageImpl document = new StorageImpl();
						document.setId(hgData.getRef().getId());
						document.setData(data);
						document.setStorageRefImpl(storageRefImpl);
						document.setFormatElementImpl(formatElementImpl);
						document.setThumbmainElementImpl(thumbmainElementImpl);
						document.setStorageInfoElementImpl(storageInfoElementImpl);
	
						session.replicate(document, ReplicationMode.OVERWRITE);
						session.flush();
					}else{
						// Deletion order puts StorageImpl first, then the element and ref rows,
						// and the data row last, so rows that point at data are gone before it.
						DataImpl data  = (DataImpl)session.get(DataImpl.class, hgData.getRef().getId());
						StorageRefImpl storageRefImpl = (StorageRefImpl)session.get(StorageRefImpl.class, hgData.getRef().getId());
						FormatElementImpl formatElementImpl = (FormatElementImpl)session.get(FormatElementImpl.class, hgData.getRef().getId());
						StorageInfoElementImpl storageInfoElementImpl = (StorageInfoElementImpl)session.get(StorageInfoElementImpl.class, hgData.getRef().getId());
						ThumbmainElementImpl thumbmainElementImpl = (ThumbmainElementImpl)session.get(ThumbmainElementImpl.class, hgData.getRef().getId());
						StorageImpl document = (StorageImpl)session.get(StorageImpl.class, hgData.getRef().getId());
						if(document!=null)
							session.delete(document);
						if(thumbmainElementImpl!=null)
							session.delete(thumbmainElementImpl);
						if(formatElementImpl!=null)
							session.delete(formatElementImpl);
						if(storageInfoElementImpl!=null)
							session.delete(storageInfoElementImpl);
						if(storageRefImpl!=null)
							session.delete(storageRefImpl);
						if(data!=null)
							session.delete(data);
						
						session.flush();
					}
					tx.commit();
				}catch (RuntimeException e) {
					if (tx != null)
						tx.rollback();
					throw e;
				} finally {
					session.close();
				}

				// Runs only after the block's transaction has committed. It handles
				// METADATA_CONFIG and METADATA content and deletes the temp file. A runtime
				// exception from it goes to the catch below and ends this disk.
				readData(true, repositoryRef, hgData, ccri);
			}
		}catch(RuntimeException e){
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("RT_RT_01_01"); //$NON-NLS-1$
			anomaly.getParamList().add(e.getMessage());
			anomalies.add(anomaly);
			log.fatal("RepairManager", e); //$NON-NLS-1$
		}finally{
			try {
				if(fc!=null)
					fc.close();
			} catch (IOException e) {
				//ignore
			}
		}
	}

	/**
	 * Reports whether a scanned file was accepted as a disk of this repository; the message key
	 * tells acceptance apart from rejection.
	 */
	private void findDisk(boolean sucess, File file,HGClientCallbackRequestInterface ccri){
		if(!sucess){
			ccri.info(true,Messages.getString("repository.repair.finddisk.failed", //$NON-NLS-1$
					file.getAbsolutePath()));
			return;
		}

		ccri.info(true,Messages.getString("repository.repair.finddisk.add", //$NON-NLS-1$
													file.getAbsolutePath()));

	}
	
	/**
	 * Reports whether a disk file was read; the failure path passes false as the success flag.
	 */
	private void readDisk(boolean sucess, HGDiskInfo hgDiskInfo, HGClientCallbackRequestInterface ccri){
		if(!sucess){
			ccri.info(false,Messages.getString("repository.repair.readdisk.failed", //$NON-NLS-1$
					hgDiskInfo.getFile()));
			return;
		}

		ccri.info(true,Messages.getString("repository.repair.readdisk.add", //$NON-NLS-1$
					hgDiskInfo.getFile()));
	}

	/**
	 * On failure, reports by id and type, or with a generic message when no data could be built.
	 * On success, it rebuilds the indexing metadata config for METADATA_CONFIG, reindexes METADATA
	 * in its own transaction, deletes the temp content file, and reports the outcome. Runtime
	 * errors from the METADATA transaction are rethrown.
	 */
	private void readData(boolean sucess, HGRepositoryRef repositoryRef, HGData hgData, HGClientCallbackRequestInterface ccri){
		if(!sucess){
			if(hgData != null){
				ccri.info(false,Messages.getString("repository.repair.readdata.failed", //$NON-NLS-1$
						hgData.getRef().getId(),getDataTypeString(hgData)));
			}else{
				ccri.info(false,Messages.getString("repository.repair.readdata.unknow")); //$NON-NLS-1$
			}
			return;
		}

		boolean sucessInter = true;

		HGDataType type = hgData.getType();
		if(HGDataType.METADATA_CONFIG.equals(type)){
			sucessInter = createIndexingMetadataService(repositoryRef, hgData);
		}
		
		if(HGDataType.METADATA.equals(type)){
			Session session = HibernateUtil.getSessionFactory().openSession();
			Transaction tx = null;
			try {
				tx = session.beginTransaction();
			
				sucessInter = reindexData(session, hgData);
				
				tx.commit();
			} catch (RuntimeException e) {
				if (tx != null)
					tx.rollback();
				throw e;
			} finally {
				session.close();
			}
		}
		
		// The temp file is deleted whether or not the indexing step succeeded. For documents, the
		// thumbnail was already produced in repairData.
		if (hgData.getContent() != null && hgData.getContent() instanceof HGFileNameContent) {
			HGFileNameContent content = (HGFileNameContent)hgData.getContent();
			File fileDoc = new File(content.getServerFileName());
			fileDoc.delete();
		}
		
		
		if(sucessInter){
			ccri.info(true,Messages.getString("repository.repair.readdata.add", //$NON-NLS-1$
						hgData.getRef().getId(),getDataTypeString(hgData)));
		}else{
			ccri.info(false,Messages.getString("repository.repair.readdata.failed", //$NON-NLS-1$
					hgData.getRef().getId(),getDataTypeString(hgData)));
		}
	}
	
	
	/**
	 * Maps the data type to its message text; a null type or an unlisted type gets the unknown
	 * text.
	 */
	private String getDataTypeString(HGData hgData) {
		String refDatatype = null;
		HGDataType type = hgData.getType();
		if(type == null){
			refDatatype = Messages.getString("repository.repair.datatype.unknow");//$NON-NLS-1$
		}else if(type.equals(HGDataType.METADATA_CONFIG)){
			refDatatype = Messages.getString("repository.repair.datatype.metadataconfig");//$NON-NLS-1$
		}else if(type.equals(HGDataType.WRAP)){
			refDatatype = Messages.getString("repository.repair.datatype.wrap");//$NON-NLS-1$
		}else if(type.equals(HGDataType.METADATA)){
			refDatatype = Messages.getString("repository.repair.datatype.metadata");//$NON-NLS-1$
		}else if(type.equals(HGDataType.DOCUMENT)){
			refDatatype = Messages.getString("repository.repair.datatype.document");//$NON-NLS-1$
		}else if(type.equals(HGDataType.NOTE)){
			refDatatype = Messages.getString("repository.repair.datatype.note");//$NON-NLS-1$
		}else{
			refDatatype = Messages.getString("repository.repair.datatype.unknow");//$NON-NLS-1$
		}
		return refDatatype;
	}
	
	/**
	 * Parses the tag list from the temp file; any failure there is logged and gives false. Unlike
	 * deleteIndexingMetadata, it stores the list with the flag true, and a runtime error from that
	 * call also gives false.
	 */
	private boolean createIndexingMetadataService(HGRepositoryRef repositoryRef, HGData hgData) {
		List tagList = null;
		
		try {
			HGFileNameContent content = (HGFileNameContent)hgData.getContent();
			File file = new File(content.getServerFileName());
			tagList = HGMetadataConfigUtil.toTagList(file);
		} catch (Exception e) {
			log.warn("createIndexingMetadataService", e);//$NON-NLS-1$
			return false;
		}

		HGMetaDataConfigContent hgContent = new HGMetaDataConfigContent();
		hgContent.setTagList(tagList);
		try{
			setMetaDataConfig(repositoryRef, hgContent, true);
		}catch(RuntimeException e){
			return false;
		}
		
		return true;
	}
	
	/**
	 * Swaps the parsed metadata into hgData just for indexData, then restores the original file
	 * content so readData can still delete the temp file. A version -1 block, or one with no
	 * storage info, is indexed with an empty HGMetaDataContent.
	 */
	private boolean reindexData(Session session, HGData hgData) {
		HGContent content = (HGFileNameContent)hgData.getContent();
		HGStorageInfoElement storageInfoElement = ((HGStorageInfoElement)hgData.getElement(HGElementType.STORAGE_INFO));
		
		HGMetaDataContent metadataContent = null;
		
		if(storageInfoElement!=null && storageInfoElement.getVersion() != -1){
			try {
				File file = new File(((HGFileNameContent)content).getServerFileName());
				metadataContent = HGMetadataUtil.toMetaDataContent(file);
			} catch (Exception e) {
				log.warn("indexData", e);//$NON-NLS-1$
				return false;
			}
		}else{
			metadataContent = new HGMetaDataContent();
		}

		hgData.setContent(metadataContent);
		boolean sucessInter = true;
		try{
			indexData(session, hgData);
		}catch(RuntimeException e){
			sucessInter = false;
		}

		// Restored even when indexData failed, since that failure is caught above.
		hgData.setContent(content);
		return sucessInter;
	}

  
	/**
	 * Reads the header of every regular file in the directory; subdirectories are skipped without
	 * a report. A file is accepted only when its header reads with no IO error and no anomaly and
	 * its repository id matches. Each accepted file becomes a DiskInfoImpl carrying its absolute
	 * path.
	 */
	private List<DiskInfoImpl> findDiskList(String repositoryId, String path, HGClientCallbackRequestInterface ccri) {
		List<DiskInfoImpl> listDisk = new ArrayList<DiskInfoImpl>();

		File [] list = new File(path).listFiles();
		for(File file : list){
			if (file.isFile()){
				List<HGAnomaly> anomaliesInter = new ArrayList<HGAnomaly>();
				DiskHeader diskHeader = null;
				
				FileChannel fc = null;
				try {
					fc = new RandomAccessFile(file, "r").getChannel(); //$NON-NLS-1$
					diskHeader = IOManagerUtil.readDiskHeader(fc, anomaliesInter, file);
				} catch (IOException e) {
					log.warn("findDiskList", e);//$NON-NLS-1$
				} finally {
					try {
						if (fc != null)
							fc.close();
					} catch (IOException e) {
						// A failure to close the channel also rejects the file.
						diskHeader = null;
					}
				}
				
				if(!anomaliesInter.isEmpty()){
					diskHeader = null;
				}
				
				if(diskHeader == null){
					findDisk(false, file,ccri);
					continue;
				}
				
				// The header's repository id bytes are turned into a String and compared without
				// trimming, unlike the data ids in toData.
				if(!repositoryId.equals(new String(diskHeader.getRepositoryId()))){
					findDisk(false, file,ccri);
					continue;
				}
				
				DiskInfoImpl diskInfoImpl = IOManagerUtil.convertDiskHeader(diskHeader);
				// The absolute path is stored so repairData can reopen the file after this scan.
				diskInfoImpl.setFile(file.getAbsolutePath());
				listDisk.add(diskInfoImpl);
				findDisk(true, file,ccri);
			}
		}
		
		return listDisk;
	}

	
	/**
	 * Reads the header at the current position. If the block is not the last in the file, it also
	 * reads the header that should start right after this block's content. With the header ending
	 * at p and content size s, a block where p + s equals the file size is the last one and gets
	 * no second check. The position is restored in the finally block on every path.
	 */
	private boolean verifyData(FileChannel fc, File file, HGRepositoryRef repositoryRef, HGClientCallbackRequestInterface ccri){
		boolean sucess = true;
		long currentPos =-1;
		try{
			currentPos = fc.position();
			List<HGAnomaly> anomalies = new ArrayList<HGAnomaly>();
			DataHeader dataHeader = IOManagerUtil.readDataHeader(fc, anomalies, file);
			if(!anomalies.isEmpty()){
				sucess = false;
				readData(false, repositoryRef, null, ccri);
				return sucess;
			}
					
			if(fc.position() + dataHeader.getSize() != fc.size()){
		
				// If the following header fails to read, the failure is reported under the
				// identity of the block being checked, built with toData.
				fc.position(fc.position() + dataHeader.getSize());
				IOManagerUtil.readDataHeader(fc, anomalies, file);
				if(!anomalies.isEmpty()){
					sucess = false;
					readData(false, repositoryRef, toData(dataHeader, repositoryRef), ccri);
					return sucess;
				}
			}
		}catch(Exception ioe){
			log.warn("verifyData", ioe);//$NON-NLS-1$
			sucess = false;
			readData(false, repositoryRef, null, ccri);
			return sucess;
		}finally{
			try {
				// When position() failed before currentPos was set, currentPos is -1 and
				// position(-1) throws IllegalArgumentException, which is ignored here.
				fc.position(currentPos);
			} catch (Exception e) {
				//ignore
			}
		}
		return sucess;
	}

	/**
	 * Tries every offset from the current position plus one up to the end of the file, one header
	 * read per byte. It stops at the first offset where a header reads without anomalies and
	 * leaves the channel there. It returns false at end of file or on an IO error. The caller's
	 * next pass runs verifyData again at that offset.
	 */
	private boolean findNextData(FileChannel fc, File file) {
		try {
			long currentPos = fc.position();
			
			long i = currentPos + 1;
			while(i < fc.size()){	
				fc.position(i);
				List<HGAnomaly> anomalies = new ArrayList<HGAnomaly>();
				IOManagerUtil.readDataHeader(fc, anomalies, file);
				if(!anomalies.isEmpty()){
					i++;
					continue;
				}				
				
				fc.position(i);
				return true;
			}
		} catch (IOException e) {
			log.warn("findNextData", e);//$NON-NLS-1$
		}
		return false;
	}

	
	/**
	 * Copies the block's content bytes into a temp file named with the block's extension and moves
	 * the channel past the block. It returns null on a header anomaly or an IO error. Content that
	 * is compressed or encrypted is then decoded into a new temp file; if that fails, the data is
	 * returned without content.
	 */
	private HGData loadData(FileChannel fc, File file, HGRepositoryRef repositoryRef) {
		File fileTmp = null;
		FileChannel fcInter = null;
		List<HGAnomaly> anomalies = new ArrayList<HGAnomaly>();
		DataHeader dataHeader = null;
		String extention = null;
		
		try{
			long currentPos = fc.position();
	 		dataHeader = IOManagerUtil.readDataHeader(fc, anomalies, file);
			if(!anomalies.isEmpty()){
				return null;
			}
	
			extention = (new String(dataHeader.getExtention())).trim();
	    	// An extension of "pdf" gives the suffix ".pdf"; an empty extension gives an empty
	    	// suffix.
	    	fileTmp = File.createTempFile("HG_", (extention.length()<=0?"": "."+extention)); //$NON-NLS-1$ //$NON-NLS-2$
	    	// Kept only as a fallback: readData and indexFulltextDocument delete these files
	    	// explicitly.
	    	fileTmp.deleteOnExit();
			fcInter = new FileOutputStream(fileTmp).getChannel();
	
			FileChannel outFc = fcInter;
	
			IOManagerUtil.readData(fc, dataHeader.getSize(), outFc);
			// skip the block header (109 bytes) and the content
			long newpos = currentPos + 
								IOManagerUtil.DATA_HEADER_SIZE + 
								dataHeader.getSize();
			fc.position(newpos);
		}catch(IOException ioe){
			log.warn("loadData", ioe);//$NON-NLS-1$
			return null;
		}finally{
			try{
				if(fcInter!=null)
					fcInter.close();
			}catch(IOException ioe1){
				//ignore
			}
		}
		
		// The modes are ordinals into the enums. An out-of-range value throws
		// ArrayIndexOutOfBoundsException, a RuntimeException that ends the disk scan in
		// repairData.
		boolean isCompress = HGCompressMode.values()[dataHeader.getCompressMode()].equals(HGCompressMode.ZIP)?true:false;
		boolean isCrypt = HGCryptMode.values()[dataHeader.getCryptMode()].equals(HGCryptMode.CRYPT)?true:false;
		if(isCompress || isCrypt){
			fileTmp = getDataCompressCrypt(isCompress, isCrypt, extention, fileTmp, anomalies);
			if(!anomalies.isEmpty()){
				// On failure, getDataCompressCrypt hands back the old temp file, which is deleted
				// here. The returned data has no content, and repairData treats that as a failed
				// read.
				fileTmp.delete();
				return toData(dataHeader, repositoryRef);
			}
		}
		
		HGFileNameContent content = new HGFileNameContent();
		content.setServerFileName(fileTmp.getAbsolutePath());
		
		HGData hgData =toData(dataHeader, repositoryRef);
		hgData.setContent(content);
		return hgData;
	}
	
	/**
	 * Builds HGData from the header's fixed-width fields, trimming the ids; a parent id that is
	 * empty after trimming means no parent. It sets the format, a storage info element with
	 * version, update date and content size, and an empty thumbnail. Create date and total size
	 * are filled in later by repairData.
	 */
	private HGData toData(DataHeader dataHeader, HGRepositoryRef repositoryRef){
		HGData hgData = new HGData();
		hgData.setType(HGDataType.values()[dataHeader.getType()]);
		HGDataRef  hgDtaRef = new HGDataRef ();
		hgDtaRef.setId(new String(dataHeader.getDataId()).trim());
		hgDtaRef.setRepositoryRef(repositoryRef);
		hgData.setRef(hgDtaRef);
		
		String parentDataId = (new String(dataHeader.getParentDataId())).trim();
		if(parentDataId.length() > 0){
			HGDataRef  parentRef = new HGDataRef ();
			parentRef.setId(parentDataId);
			parentRef.setRepositoryRef(repositoryRef);
			hgData.setParentRef(parentRef);
		}
		HGFormatElement formatElement = new HGFormatElement();
		formatElement.setExtention((new String(dataHeader.getExtention())).trim());
		formatElement.setCompressMode(HGCompressMode.values()[dataHeader.getCompressMode()]);
		formatElement.setCryptMode(HGCryptMode.values()[dataHeader.getCryptMode()]);
		hgData.setElement(formatElement);
		
		HGStorageInfoElement storageInfoElement = new HGStorageInfoElement();
		storageInfoElement.setVersion(new Integer(dataHeader.getVersion()));
		// The header date is taken as milliseconds since the epoch.
		storageInfoElement.setUpdateDate(new Date(dataHeader.getDate()));
		storageInfoElement.setContentSize(new Long(dataHeader.getSize()));
		hgData.setElement(storageInfoElement);

		HGThumbmainElement thumbmainElement = new HGThumbmainElement();
		hgData.setElement(thumbmainElement);
		return hgData;
	}

	/**
	 * Builds a Blowfish CBC cipher with PKCS5 padding from the constant key and IV below, in the
	 * given mode. Any provider or key error is rethrown as IOException, so getDataCompressCrypt
	 * handles it like a read failure.
	 */
	private Cipher getCipher(int crypMode) throws IOException {
		byte [] iv =   {(byte)0xC9, (byte)0x36, (byte)0x78, (byte)0x99, (byte)0x52, (byte)0x3E, (byte)0xEA, (byte)0xF2 };
      	IvParameterSpec ivSpec = new IvParameterSpec(iv);
      	
      	byte[] encryptionKey = "CHANGE_ME_BLOWFISH_KEY".getBytes();//$NON-NLS-1$
      	SecretKeySpec key = new SecretKeySpec(encryptionKey, "Blowfish"); //$NON-NLS-1$
		try{
	    	Cipher c = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");   //$NON-NLS-1$
	    	c.init(crypMode, key, ivSpec);
	    	return c;
		}catch(Exception e){
			log.warn("Cipher", e);//$NON-NLS-1$
			throw new IOException("Cipher");//$NON-NLS-1$
		}
	}
	
	/**
	 * Decrypts first and then un-gzips, which means blocks that use both were compressed before
	 * encryption. On success it returns a new temp file and deletes the old one. On any exception
	 * it adds ST_DA_01_04 and returns the old file without deleting it, leaving that to the
	 * caller.
	 */
	private File getDataCompressCrypt(boolean compress, boolean crypt, String extention,File fileTmpOld, List<HGAnomaly> anomalies) {
		File fileTmp = null;
		OutputStream outInter = null;
		InputStream input = null;
		
		try {
			input = new FileInputStream(fileTmpOld);
			if (crypt) {
				Cipher cipher = getCipher(Cipher.DECRYPT_MODE);
				input = new CipherInputStream(input, cipher);
			}
			if (compress) {
				input = new GZIPInputStream(input);
			}
		
			fileTmp = File.createTempFile("HG_", (extention.length() <= 0 ? ""	: "." + extention)); //$NON-NLS-1$ //$NON-NLS-2$
			fileTmp.deleteOnExit();
            outInter = new FileOutputStream(fileTmp);
            
			OutputStream out = outInter;
			// Copies in chunks of up to 8192 bytes; the write offset BUFF-1 equals 0.
			int buffSize = 8192;
			int BUFF = 1;
			byte[] buffILe = new byte[buffSize];
			int intLen = 0;
			while ((intLen = input.read(buffILe, 0, buffSize)) != -1) {
				out.write(buffILe, BUFF-1, intLen);
			}
			out.flush();
		
		} catch (Exception e) {
			HGAnomaly anomaly = new HGAnomaly();
			anomaly.setCode("ST_DA_01_04"); //$NON-NLS-1$
			anomalies.add(anomaly);
			log.warn("ST_DA_01_04", e); //$NON-NLS-1$
			return fileTmpOld;
		} finally {
			try {
				if (outInter != null)
					outInter.close();
			} catch (Exception ioe) {//ignore
			}
			try {
				if (input != null)
					input.close();
			} catch (Exception cio) {//ignore
			}
		}
		fileTmpOld.delete();
		return fileTmp;
	}
	
    
	/**
	 * Finds the StorageImpl whose data belongs to the repository, has the given type, and has
	 * dataRef's id as its parent. In other words, it looks up the child of that type under a given
	 * parent. uniqueResult throws when more than one row matches. A matching row is built by the
	 * inherited session-based loadData using the flags; no match adds WP_DL_01_01.
	 */
	private HGData getData(Session session, HGRepositoryRef repositoryRef, HGDataRef dataRef, HGDataType type, boolean withContent,
			boolean withFileHeader, boolean withExternalData, boolean withNotIndexData, List<HGAnomaly> anomalies) {
		
		
		Object [] resultList = null;
		
		resultList= (Object [])
				session.createQuery(	"select storage.data, " + //$NON-NLS-1$
												"storage.storageRefImpl, " + //$NON-NLS-1$
												"storage.formatElementImpl , " + //$NON-NLS-1$
												"storage.storageInfoElementImpl , " + //$NON-NLS-1$
												"storage.thumbmainElementImpl " + //$NON-NLS-1$
												"from StorageImpl as storage where " + //$NON-NLS-1$
												"storage.data.repositoryId = ? " + //$NON-NLS-1$
												"and storage.data.type = ? " +								//$NON-NLS-1$
												"and storage.data.parentId = ? ") //$NON-NLS-1$
												.setString(0, repositoryRef.getId())
												.setInteger(1, type.ordinal())
												.setString(2,dataRef.getId())
												.uniqueResult();
	       
		HGData hgData = null;
        if(resultList != null && resultList.length > 0){
        	hgData = loadData(session, resultList,  withContent, withFileHeader, withExternalData, withNotIndexData, anomalies);
        }else{
            HGAnomaly anomaly = new HGAnomaly();
            anomaly.setCode("WP_DL_01_01"); //$NON-NLS-1$
            anomalies.add(anomaly);
        }
		return hgData;
	}
	
	/**
	 * Loads the METADATA child of the given parent with content, then replaces that content with
	 * the indexed content from metaDataManager. It returns null on any anomaly or when no indexed
	 * data is found.
	 */
	private HGData getMetadata(Session session,HGRepositoryRef repositoryRef, HGDataRef dataRef,  List<HGAnomaly> anomalies){
		HGData metadata = getData(session, repositoryRef, dataRef, HGDataType.METADATA, true, true, false, false, anomalies);
		if(!anomalies.isEmpty()){
			return null;
		}
		
		HGData metadataIndex = getIndexData(session,metadata.getRef());
		if(!anomalies.isEmpty() || metadataIndex== null){
			return null;
		}
		
		metadata.setContent(metadataIndex.getContent());
		return metadata;
	}
	
	private HGData getIndexData(Session session,HGDataRef hgDataRef){
		return metaDataManager.getIndexData(session, hgDataRef);
	}
	
	/**
	 * For each WRAP id in the repository, loads its DOCUMENT and METADATA children. When both are
	 * present, they go to the full-text writer, the document's content file is deleted, and the id
	 * is reported. Wraps with anomalies or missing parts are skipped silently through a per-wrap
	 * list. Runtime errors are rethrown as they are, and checked ones are wrapped in
	 * RuntimeException.
	 */
	private void indexFulltextDocument(HGRepositoryRef repositoryRef, HGClientCallbackRequestInterface ccri){
		Session session = HibernateUtil.getSessionFactory().openSession();
		
		try{
			Iterator it = session.createQuery("select data.id from DataImpl as data" + //$NON-NLS-1$
    		" where data.repositoryId = ? and data.type = ?") //$NON-NLS-1$ 
    			.setString(0, repositoryRef.getId())
    			.setInteger(1, HGDataType.WRAP.ordinal())
    			.list()
    			.iterator();
	               
        	while(it.hasNext()){
            	String dataId = (String)it.next();
            	List<HGAnomaly> anomaliesInter = new ArrayList<HGAnomaly>();
            	
        		HGDataRef hgDataRef = new HGDataRef();
        		hgDataRef.setId(dataId);  
            	// The wrap's id is passed as the parent id, so this finds the DOCUMENT stored
            	// under that wrap.
            	HGData document = getData(session, repositoryRef, hgDataRef, HGDataType.DOCUMENT, false, false, false, true, anomaliesInter);
                if(document == null || !anomaliesInter.isEmpty())
                	continue;
            	
            	HGContent docContent = document.getContent();
            	if(docContent == null)
            		continue;
            	
            	HGData metaData = getMetadata(session, repositoryRef, hgDataRef, anomaliesInter);
            	if(metaData == null || !anomaliesInter.isEmpty())
            		continue;

            	FullTextFactory.getFullTextWriter().repairData(repositoryRef, docContent, metaData);
            	// The content is used as a file name content here, and its file is removed once
            	// the writer has used it.
            	new File(((HGFileNameContent)docContent).getServerFileName()).delete();
            	
            	ccri.info(true,"Fulltext"+" "+"("+dataId+")");
        	}
        	
        	// Committed once after all wraps. An exception before this point means commitData is
        	// not called for this run.
        	FullTextFactory.getFullTextWriter().commitData();
		}catch(RuntimeException hdnfe){
			log.fatal("indexFulltextDocument", hdnfe); //$NON-NLS-1$
			throw hdnfe;
		}
		catch(Exception e){
			log.fatal("indexFulltextDocument", e); //$NON-NLS-1$
			throw new RuntimeException(e);
		}
		finally{
			session.close();
		}
	}

}
