/*
 * Shared base for the repository services: it derives per-repository configuration ids, turns
 * repository rows into public objects, and runs every create, update and delete of stored data.
 * Data content goes to the repository's current disk through DataManager, and the matching
 * Hibernate rows are saved in the caller's session. Failures are reported by adding HGAnomaly
 * entries to a caller-supplied list rather than by throwing. The createDataFull, updateDataFull
 * and deleteDataFull wrappers turn runtime exceptions into anomalies. When the only problem is a
 * full disk, they roll over to a fresh disk with closeAndCreateDisk and retry once. The four
 * managers are static, so every instance and subclass shares them.
 */
package com.valvalor.srv.repository.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.common.impl.dao.objects.DataImpl;
import com.valvalor.srv.common.impl.dao.objects.RepositoryImpl;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.common.pub.objects.data.content.HGContent;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.srv.common.pub.objects.data.element.HGElementType;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;
import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.config.impl.dao.objects.ConfigImpl;
import com.valvalor.srv.config.pub.objects.config.HGConfigRef;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataConfigContent;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.repository.impl.dao.StorageImplUtil;
import com.valvalor.srv.repository.impl.dao.objects.DiskInfoImpl;
import com.valvalor.srv.repository.impl.dao.objects.FormatElementImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageInfoElementImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageRefImpl;
import com.valvalor.srv.repository.impl.dao.objects.ThumbmainElementImpl;
import com.valvalor.srv.repository.impl.indexingMetadata.MetadataConfigManager;
import com.valvalor.srv.repository.impl.indexingMetadata.MetadataManager;
import com.valvalor.srv.repository.impl.storage.DataManager;
import com.valvalor.srv.repository.impl.storage.DiskManager;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryConfig;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryDescription;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;
import com.valvalor.srv.storage.pub.objects.data.ref.HGStorageRef;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;

/**
 * Définit un agrégat de méthodes communes à toutes les implantations de service.
 *
 */
public class CommonManager {

	/**
	 * Prefixes joined with a repository id to form a configuration id: "storage." with id "R1"
	 * gives "storage.R1". closeAndCreateDisk also uses the storage id directly as the ConfigImpl
	 * key.
	 */
	protected static final String SERVICE_STORAGE_ID = "storage.";
	protected static final String SERVICE_INDEXING_METADATA_ID = "indexingMetadata.";

	protected static final Log log = LogFactory.getLog(CommonManager.class);

	/**
	 * Static and final, so every CommonManager and subclass instance uses these same four manager
	 * objects.
	 */
	protected static final DiskManager diskManager = new DiskManager();
	protected static final DataManager dataManager = new DataManager();
	protected static final MetadataManager metaDataManager = new MetadataManager();
	protected static final MetadataConfigManager metaDataConfigManager = new MetadataConfigManager();

	protected String getServiceStorageId(HGRepositoryRef repositoryRef) {
		return(com.valvalor.srv.repository.impl.manager.CommonManager.SERVICE_STORAGE_ID + repositoryRef.getId());
	}

	/**
	 * Wraps the storage configuration id in a config reference, which convertRepositoryImpl passes
	 * to the config service.
	 */
	protected HGConfigRef getConfigStorageRef(HGRepositoryRef repositoryRef) {
		HGConfigRef configRef;

		configRef = new HGConfigRef();
		configRef.setId(getServiceStorageId(repositoryRef));

		return(configRef);
	}

	protected String getServiceIndexingMetadataId(HGRepositoryRef repositoryRef) {
		return(com.valvalor.srv.repository.impl.manager.CommonManager.SERVICE_INDEXING_METADATA_ID + repositoryRef.getId());
	}

	/**
	 * Same as getConfigStorageRef, but wraps the indexing-metadata id ("indexingMetadata." plus
	 * the repository id).
	 */
	protected HGConfigRef getConfigIndexingMetadataRef(HGRepositoryRef repositoryRef) {
		HGConfigRef configRef;

		configRef = new HGConfigRef();
		configRef.setId(getServiceIndexingMetadataId(repositoryRef));

		return(configRef);
	}

	/**
	 * Builds the public repository object from its row in three parts: an id-only ref, a name and
	 * description, and a config object. The config's storage settings come from the config service
	 * and its tag list comes from the metadata config manager. Nothing is added to anomalyList
	 * here.
	 */
	protected HGRepository convertRepositoryImpl(Session session, RepositoryImpl repositoryImpl, List<HGAnomaly> anomalyList) {
		HGRepository repository;
		HGRepositoryRef repositoryRef;
		HGRepositoryDescription description;
		HGRepositoryConfig config;

		repository = new HGRepository();

		repositoryRef = new HGRepositoryRef();
		repositoryRef.setId(repositoryImpl.getId());

		repository.setRef(repositoryRef);

		description = new HGRepositoryDescription();
		description.setName(repositoryImpl.getName());
		description.setDescription(repositoryImpl.getDescription());

		repository.setDescription(description);

		// The stored state is an enum ordinal: 0 maps to the first HGRepositoryStateMode constant.
		// A value outside the enum's range throws ArrayIndexOutOfBoundsException.
		repository.setState(HGRepositoryStateMode.values()[repositoryImpl.getState()]);

		config = new HGRepositoryConfig();

		repository.setConfig(config);

		config.setStorageConfig(ServiceFactory.getConfigService().getConfig(session, getConfigStorageRef(repositoryRef)).getConfig());
		config.setTagList(getMetaDataConfig(session, repositoryRef).getTagList());

		return(repository);
	}

	/**
	 * Hibernate's session.load does not check that the row exists. An unknown id only fails when
	 * convertRepositoryImpl reads the object's properties.
	 */
	public HGRepository getRepository(Session session, HGRepositoryRef repositoryRef, List<HGAnomaly> anomalyList) {
		RepositoryImpl repositoryImpl;

		repositoryImpl = (RepositoryImpl) session.load(RepositoryImpl.class, repositoryRef.getId());

		return(convertRepositoryImpl(session, repositoryImpl, anomalyList));
	}

	protected DiskInfoImpl getCurrentDisk(Session session, HGRepositoryRef repositoryRef) {
		DiskInfoImpl diskInfoImpl;

		// The current disk is the repository's single disk row whose close date is null.
		// uniqueResult gives null when there is none and throws when there are several. Create,
		// update and delete all require exactly one such row.
		diskInfoImpl = (DiskInfoImpl) session.createQuery("from DiskInfoImpl as diskinfo where diskinfo.repositoryId = ? and diskinfo.closeDate is null").
				setString(0,repositoryRef.getId()).
				uniqueResult();

		return(diskInfoImpl);
	}

	protected HGMetaDataConfigContent getMetaDataConfig(Session session, HGRepositoryRef repositoryRef) {
		return metaDataConfigManager.getMetaDataConfig(session, repositoryRef);
	}

	/**
	 * repairMode only selects which metadata config manager method stores the content.
	 */
	protected HGMetaDataConfigContent setMetaDataConfig(HGRepositoryRef repositoryRef, HGMetaDataConfigContent metaDataConfigContent, boolean repairMode) {
		HGMetaDataConfigContent content;

		content = null;

		if (repairMode) {
			content = metaDataConfigManager.setMetaDataConfigRepairMode(repositoryRef, metaDataConfigContent);
		}
		else {
			content = metaDataConfigManager.setMetaDataConfig(repositoryRef, metaDataConfigContent);
		}

		return(content);

	}

	protected HGMetaDataConfigContent updateMetaDataConfig(HGRepositoryRef repositoryRef, List<HGTag> tagAddList, List<HGTagRef> tagDeleteList) {
		return(metaDataConfigManager.updateMetaDataConfig(repositoryRef, tagAddList, tagDeleteList));
	}

	protected void indexData(Session session, HGData data) {
		metaDataManager.indexData(session, data);
	}

	/**
	 * Returns null whenever the disk manager returns no header; the reason, if any, is in
	 * anomalyList.
	 */
	protected HGDiskInfo readDiskHeader(String file, List<HGAnomaly> anomalyList) {
		DiskInfoImpl diskInfoImpl;
		HGDiskInfo diskInfo;

		diskInfo = null;

		diskInfoImpl = diskManager.readDiskHeader(file, anomalyList);

		if (diskInfoImpl!=null) {
			diskInfo = StorageImplUtil.convertDiskInfoImpl(diskInfoImpl);
		}

		return(diskInfo);
	}

	/**
	 * Saves the data row first, then builds the storage ref, format, thumbnail and storage-info
	 * rows around it. It writes the content to the current disk, and only if that succeeds saves
	 * the remaining rows. Because the other rows are saved after storeData, a failure only has to
	 * undo the data row save. The caller's HGData is updated in place and returned.
	 */
	private HGData createData(Session session, HGRepositoryRef repositoryRef, HGData data, List<HGAnomaly> anomalyList) {
		DiskInfoImpl diskInfoImpl;
		DataImpl dataImpl;
		StorageImpl storageImpl;
		StorageRefImpl storageRefImpl;
		FormatElementImpl formatElementImpl;
		StorageInfoElementImpl storageInfoElementImpl;
		ThumbmainElementImpl thumbmainElementImpl;
		Date date;

		diskInfoImpl = getCurrentDisk(session, repositoryRef);

		if (diskInfoImpl == null) {
			throw(new RuntimeException("CURRENT HG FILE NULL !!!"));
		}

		dataImpl = new DataImpl();

		// The type is stored as its ordinal; loadData maps it back with HGDataType.values().
		dataImpl.setType(data.getType().ordinal());
		dataImpl.setRepositoryId(repositoryRef.getId());

		if (data.getParentRef()!=null) {
			dataImpl.setParentId(data.getParentRef().getId());
		}

		// The data row is saved before its dependents are built, so it is already a persistent
		// object when the ref and element rows point at it.
		session.save(dataImpl);

		storageRefImpl = new StorageRefImpl();

		storageRefImpl.setData(dataImpl);
		storageRefImpl.setDiskInfoImpl(diskInfoImpl);

		formatElementImpl = StorageImplUtil.convertFormatElement(dataImpl, (HGFormatElement) data.getElement(HGElementType.FORMAT));
		thumbmainElementImpl = StorageImplUtil.convertThumbnailElement(dataImpl, (HGThumbmainElement) data.getElement(HGElementType.THUMBMAIN));

		date = new Date();

		storageInfoElementImpl = new StorageInfoElementImpl();

		storageInfoElementImpl.setData(dataImpl);
		// A new item starts at version 0, with identical create and update dates. updateData
		// raises the version and deleteData sets it to -1.
		storageInfoElementImpl.setVersion(0);
		storageInfoElementImpl.setCreateDate(date);
		storageInfoElementImpl.setUpdateDate(date);

		storageImpl = new StorageImpl();

		storageImpl.setData(dataImpl);
		storageImpl.setStorageRefImpl(storageRefImpl);
		storageImpl.setFormatElementImpl(formatElementImpl);
		storageImpl.setThumbmainElementImpl(thumbmainElementImpl);
		storageImpl.setStorageInfoElementImpl(storageInfoElementImpl);

		// Content is written before the data row's dependent rows are saved; any anomaly here
		// makes the method delete the data row and return null.
		dataManager.storeData(storageRefImpl, formatElementImpl, storageInfoElementImpl, data.getContent(), anomalyList);

		if (!anomalyList.isEmpty()) {
			session.delete(dataImpl);
			return(null);
		}

		// The content is cleared so the returned object does not carry the payload. Its ref and
		// elements are replaced by ones converted from the rows just built.
		data.setContent(null);
		data.setRef(StorageImplUtil.convertStorageRefImpl(storageRefImpl));
		data.setElement(StorageImplUtil.convertFormatElementImpl(formatElementImpl));
		data.setElement(StorageImplUtil.convertStorageInfoElementImpl(storageInfoElementImpl));
		data.setElement(StorageImplUtil.convertThumbnailElementImpl(thumbmainElementImpl));

		session.save(storageRefImpl);
		session.save(formatElementImpl);
		session.save(storageInfoElementImpl);
		session.save(thumbmainElementImpl);
		session.save(storageImpl);

		return(data);
	}

	/**
	 * Loads the existing storage row by the data ref id and changes it and its related rows in
	 * place. Because they were loaded into the session, no save call is made. The storage ref is
	 * moved to the current disk, so the new content is written there.
	 */
	private HGData updateData(Session session, HGRepositoryRef repositoryRef, HGData data, List<HGAnomaly> anomalyList) {
		DiskInfoImpl diskInfoImpl;
		DataImpl dataImpl;
		StorageImpl storageImpl;
		HGAnomaly anomaly;
		StorageRefImpl storageRefImpl;
		FormatElementImpl formatElementImpl;
		StorageInfoElementImpl storageInfoElementImpl;
		ThumbmainElementImpl thumbmainElementImpl;
		HGFormatElement formatElement;
		HGThumbmainElement thumbmainElement;
		Date date;

		diskInfoImpl = getCurrentDisk(session, repositoryRef);

		if (diskInfoImpl == null) {
			throw(new RuntimeException("CURRENT HG FILE NULL !!!"));
		}

		storageImpl = (StorageImpl) session.get(StorageImpl.class, data.getRef().getId());

		// An unknown id adds anomaly WP_DL_01_01 and returns null, without throwing.
		if (storageImpl == null) {
			anomaly = new HGAnomaly();

			anomaly.setCode("WP_DL_01_01");

			anomalyList.add(anomaly);

			return(null);
		}

		dataImpl = storageImpl.getData();

		dataImpl.setType(data.getType().ordinal());

		if (data.getParentRef()==null) {
			dataImpl.setParentId(null);
		}
		else {
			dataImpl.setParentId(data.getParentRef().getId());
		}

		storageRefImpl = storageImpl.getStorageRefImpl();

		storageRefImpl.setDiskInfoImpl(diskInfoImpl);

		// The incoming data must carry FORMAT and THUMBMAIN elements, because their modes,
		// extension and thumbnail bytes are read without a null check.
		formatElement = (HGFormatElement) data.getElement(HGElementType.FORMAT);

		formatElementImpl = storageImpl.getFormatElementImpl();

		formatElementImpl.setCompressMode(formatElement.getCompressMode().ordinal());
		formatElementImpl.setCryptMode(formatElement.getCryptMode().ordinal());
		formatElementImpl.setExtention(formatElement.getExtention());

		date = new Date();

		storageInfoElementImpl = storageImpl.getStorageInfoElementImpl();

		// The version goes up by one: a stored version 3 becomes 4 here. It is set back to 3 at
		// the failure check below.
		storageInfoElementImpl.setVersion(storageInfoElementImpl.getVersion()+1);
		storageInfoElementImpl.setUpdateDate(date);

		thumbmainElement = (HGThumbmainElement) data.getElement(HGElementType.THUMBMAIN);

		thumbmainElementImpl = storageImpl.getThumbmainElementImpl();

		thumbmainElementImpl.setThumbmainData(thumbmainElement.getData());

		dataManager.storeData(storageRefImpl, formatElementImpl, storageInfoElementImpl, data.getContent(), anomalyList);

		// Only the version is put back on failure. The type, parent, format, thumbnail and disk
		// changes made above stay on the loaded objects.
		if (!anomalyList.isEmpty()) {
			storageInfoElementImpl.setVersion(storageInfoElementImpl.getVersion()-1);
			return(null);
		}

		data.setContent(null);
		data.setRef(StorageImplUtil.convertStorageRefImpl(storageRefImpl));
		data.setElement(StorageImplUtil.convertFormatElementImpl(formatElementImpl));
		data.setElement(StorageImplUtil.convertStorageInfoElementImpl(storageInfoElementImpl));
		data.setElement(StorageImplUtil.convertThumbnailElementImpl(thumbmainElementImpl));

		return(data);
	}

	/**
	 * Records the deletion on the current disk by storing zero-byte content with the version set
	 * to -1, through the same storeData path used for writes. Only if that succeeds does it delete
	 * the six rows. The returned storage ref is converted before the deletes, while the rows are
	 * still readable.
	 */
	private HGDataRef deleteData(Session session, HGRepositoryRef repositoryRef, HGDataRef dataRef, List<HGAnomaly> anomalyList) {
		DiskInfoImpl diskInfoImpl;
		DataImpl dataImpl;
		StorageImpl storageImpl;
		HGAnomaly anomaly;
		StorageRefImpl storageRefImpl;
		FormatElementImpl formatElementImpl;
		StorageInfoElementImpl storageInfoElementImpl;
		ThumbmainElementImpl thumbmainElementImpl;
		HGStorageRef storageRef;
		HGByteContent byteContent;
		Date date;

		diskInfoImpl = getCurrentDisk(session, repositoryRef);

		if (diskInfoImpl == null) {
			throw(new RuntimeException("CURRENT HG FILE NULL !!!"));
		}

		// The storage row is looked up with the data ref id, the same key updateData uses.
		storageImpl = (StorageImpl) session.get(StorageImpl.class, dataRef.getId());

		if (storageImpl == null) {
			anomaly = new HGAnomaly();

			anomaly.setCode("WP_DL_01_01");

			anomalyList.add(anomaly);

			return(null);
		}

		dataImpl = storageImpl.getData();

		storageRefImpl = storageImpl.getStorageRefImpl();

		storageRefImpl.setDiskInfoImpl(diskInfoImpl);

		formatElementImpl = storageImpl.getFormatElementImpl();

		date = new Date();

		storageInfoElementImpl = storageImpl.getStorageInfoElementImpl();

		storageInfoElementImpl.setVersion(-1);
		storageInfoElementImpl.setUpdateDate(date);

		thumbmainElementImpl = storageImpl.getThumbmainElementImpl();

		byteContent = new HGByteContent();

		byteContent.setData(new byte[0]);

		dataManager.storeData(storageRefImpl, formatElementImpl, storageInfoElementImpl, byteContent, anomalyList);

		if (!anomalyList.isEmpty()) {
			return(null);
		}

		storageRef = StorageImplUtil.convertStorageRefImpl(storageRefImpl);

		// The storage row that references the others is deleted first, then its elements, the ref,
		// and finally the data row.
		session.delete(storageImpl);
		session.delete(thumbmainElementImpl);
		session.delete(formatElementImpl);
		session.delete(storageInfoElementImpl);
		session.delete(storageRefImpl);
		session.delete(dataImpl);

		return(storageRef);
	}

	/**
	 * Clears all rows of a repository in three passes. The first pass goes through storage rows
	 * and removes each row's parts; the null checks allow for partial rows. The second pass
	 * catches data rows that no storage row reached. The third pass drops the disk rows. Each item
	 * is flushed as it is deleted, so its deletes are sent before the next item is processed. The
	 * disk manager is not called here, and anomalyList is never written.
	 */
	protected void removeAllData(Session session, HGRepositoryRef repositoryRef, List<HGAnomaly> anomalyList) {
		List<DiskInfoImpl> diskInfoImplList;
		List<DataImpl> dataImplList;
		List<StorageImpl> storageImplList;
		DataImpl dataImpl;
		StorageRefImpl storageRefImpl;
		FormatElementImpl formatElementImpl;
		StorageInfoElementImpl storageInfoElementImpl;
		ThumbmainElementImpl thumbmainElementImpl;
		StorageImpl storageImpl;

		storageImplList =session.createQuery("from StorageImpl as storage where storage.data.repositoryId = ?").
				setString(0,repositoryRef.getId()).
				list();

		for (Iterator<StorageImpl> iterator = storageImplList.iterator(); iterator.hasNext();) {
			storageImpl = iterator.next();

			dataImpl = storageImpl.getData();
			storageRefImpl = storageImpl.getStorageRefImpl();
			formatElementImpl = storageImpl.getFormatElementImpl();
			storageInfoElementImpl = storageImpl.getStorageInfoElementImpl();
			thumbmainElementImpl = storageImpl.getThumbmainElementImpl();

			session.delete(storageImpl);
			if (thumbmainElementImpl!=null) {
				session.delete(thumbmainElementImpl);
			}
			if (formatElementImpl!=null) {
				session.delete(formatElementImpl);
			}
			if (storageInfoElementImpl!=null) {
				session.delete(storageInfoElementImpl);
			}
			if (storageRefImpl!=null) {
				session.delete(storageRefImpl);
			}
			session.delete(dataImpl);
			session.flush();
		}

		dataImplList =session.createQuery("from DataImpl as data where data.repositoryId = ?").
				setString(0,repositoryRef.getId()).
				list();

		for (Iterator<DataImpl> iterator = dataImplList.iterator(); iterator.hasNext();) {
			dataImpl = iterator.next();

			// Here each element row is fetched by the data row's id, so this pass relies on
			// element rows being keyed by that same id.
			storageRefImpl = (StorageRefImpl) session.get(StorageRefImpl.class, dataImpl.getId());
			formatElementImpl = (FormatElementImpl) session.get(FormatElementImpl.class, dataImpl.getId());
			storageInfoElementImpl = (StorageInfoElementImpl) session.get(StorageInfoElementImpl.class, dataImpl.getId());
			thumbmainElementImpl = (ThumbmainElementImpl) session.get(ThumbmainElementImpl.class, dataImpl.getId());

			if (thumbmainElementImpl!=null) {
				session.delete(thumbmainElementImpl);
			}
			if (formatElementImpl!=null) {
				session.delete(formatElementImpl);
			}
			if (storageInfoElementImpl!=null) {
				session.delete(storageInfoElementImpl);
			}
			if (storageRefImpl!=null) {
				session.delete(storageRefImpl);
			}
			session.delete(dataImpl);
			session.flush();
		}

		// Disk rows are removed last, after no stored item refers to them any more.
		diskInfoImplList =session.createQuery("from DiskInfoImpl as diskinfo where diskinfo.repositoryId = ? order by diskinfo.id").
				setString(0,repositoryRef.getId()).
				list();

		for (Iterator<DiskInfoImpl> iterator = diskInfoImplList.iterator(); iterator.hasNext();) {
			session.delete(iterator.next());
		}

		session.flush();
	}

	/**
	 * Returns true as soon as any anomaly has code ST_DA_01_03. This is the only code that makes
	 * the Full wrappers roll over to a new disk.
	 */
	private boolean isDiskFull(List<HGAnomaly> anomalyList) {
		boolean isDiskFull;

		isDiskFull = false;

		for (Iterator<HGAnomaly> iterator = anomalyList.iterator(); iterator.hasNext();) {
			if (iterator.next().getCode().equals("ST_DA_01_03")) {
				isDiskFull = true;
				break;
			}
		}

		return(isDiskFull);
	}

	/**
	 * First tries createData with a private anomaly list. Success returns at once. Anomalies other
	 * than a full disk are copied to the caller's list, and the method returns null. On a full
	 * disk it calls closeAndCreateDisk, then retries createData once with the caller's list. The
	 * full-disk anomaly from the first try is never copied, so a successful retry leaves the
	 * caller's list empty.
	 */
	protected HGData createDataFull(Session session, HGRepositoryRef repositoryRef, HGData data, List<HGAnomaly> anomalyList) {
		List<HGAnomaly> internalAnomalyList;
		HGData resultData;

		resultData = null;

		internalAnomalyList = new ArrayList<HGAnomaly>();

		try {
			resultData = createData(session, repositoryRef, data, internalAnomalyList);
		} catch (RuntimeException e) {
			HGAnomaly anomaly;

			anomaly = new HGAnomaly();

			anomaly.setCode("RT_RT_01_01");
			anomaly.getParamList().add(e.getMessage());

			internalAnomalyList.add(anomaly);
		}

		if (internalAnomalyList.isEmpty()) {
			return(resultData);
		}

		if (!isDiskFull(internalAnomalyList)) {
			anomalyList.addAll(internalAnomalyList);
			return(null);
		}

		try {
			closeAndCreateDisk(session, repositoryRef, anomalyList);
		} catch (RuntimeException e) {
			HGAnomaly anomaly;

			anomaly = new HGAnomaly();

			anomaly.setCode("RT_RT_01_01");
			anomaly.getParamList().add(e.getMessage());

			anomalyList.add(anomaly);
		}

		// This check reads the caller's list, so it must be empty on entry. Any anomaly already in
		// it makes the rollover path return null without retrying.
		if (!anomalyList.isEmpty()) {
			return(null);
		}

		try {
			resultData = createData(session, repositoryRef, data, anomalyList);
		} catch (RuntimeException e) {
			HGAnomaly anomaly;

			anomaly = new HGAnomaly();

			anomaly.setCode("RT_RT_01_01");
			anomaly.getParamList().add(e.getMessage());

			anomalyList.add(anomaly);
		}

		if (!anomalyList.isEmpty()) {
			return(null);
		}

		return(resultData);
	}

	/**
	 * Same try, roll over and retry-once pattern as createDataFull. The retry loads the storage
	 * row again, so it starts from the version that was put back after the failed first attempt.
	 */
	protected HGData updateDataFull(Session session, HGRepositoryRef repositoryRef, HGData data, List<HGAnomaly> anomalyList) {
		List<HGAnomaly> internalAnomalyList;
		HGData resultData;

		resultData = null;

		internalAnomalyList = new ArrayList<HGAnomaly>();

		try {
			resultData = updateData(session, repositoryRef, data, internalAnomalyList);
		} catch (RuntimeException e) {
			HGAnomaly anomaly;

			anomaly = new HGAnomaly();

			anomaly.setCode("RT_RT_01_01");
			anomaly.getParamList().add(e.getMessage());

			internalAnomalyList.add(anomaly);
		}

		if (internalAnomalyList.isEmpty()) {
			return(resultData);
		}

		if (!isDiskFull(internalAnomalyList)) {
			anomalyList.addAll(internalAnomalyList);
			return(null);
		}

		try {
			closeAndCreateDisk(session, repositoryRef, anomalyList);
		} catch (RuntimeException e) {
			HGAnomaly anomaly;

			anomaly = new HGAnomaly();

			anomaly.setCode("RT_RT_01_01");
			anomaly.getParamList().add(e.getMessage());

			anomalyList.add(anomaly);
		}

		if (!anomalyList.isEmpty()) {
			return(null);
		}

		try {
			resultData = updateData(session, repositoryRef, data, anomalyList);
		} catch (RuntimeException e) {
			HGAnomaly anomaly;

			anomaly = new HGAnomaly();

			anomaly.setCode("RT_RT_01_01");
			anomaly.getParamList().add(e.getMessage());

			anomalyList.add(anomaly);
		}

		if (!anomalyList.isEmpty()) {
			return(null);
		}

		return(resultData);
	}

	/**
	 * Same pattern as createDataFull for deletes, but nothing is returned. The outcome is known
	 * only from whether the caller's list gained anomalies.
	 */
	protected void deleteDataFull(Session session, HGRepositoryRef repositoryRef, HGDataRef dataRef, List<HGAnomaly> anomalyList) {
		List<HGAnomaly> internalAnomalyList;

		internalAnomalyList = new ArrayList<HGAnomaly>();

		try {
			deleteData(session, repositoryRef, dataRef, internalAnomalyList);
		} catch (RuntimeException e) {
			HGAnomaly anomaly;

			anomaly = new HGAnomaly();

			anomaly.setCode("RT_RT_01_01");
			anomaly.getParamList().add(e.getMessage());

			internalAnomalyList.add(anomaly);
		}

		if (internalAnomalyList.isEmpty()) {
			return;
		}

		if (!isDiskFull(internalAnomalyList)) {
			anomalyList.addAll(internalAnomalyList);
			return;
		}

		try {
			closeAndCreateDisk(session, repositoryRef, anomalyList);
		} catch (RuntimeException e) {
			HGAnomaly anomaly;

			anomaly = new HGAnomaly();

			anomaly.setCode("RT_RT_01_01");
			anomaly.getParamList().add(e.getMessage());

			anomalyList.add(anomaly);
		}

		if (!anomalyList.isEmpty()) {
			return;
		}

		try {
			deleteData(session, repositoryRef, dataRef, anomalyList);
		} catch (RuntimeException e) {
			HGAnomaly anomaly;

			anomaly = new HGAnomaly();

			anomaly.setCode("RT_RT_01_01");
			anomaly.getParamList().add(e.getMessage());

			anomalyList.add(anomaly);
		}
	}

	/**
	 * Joins the folder, repository name and disk id into an absolute path. For example, path
	 * "/data", name "repo" and id "12" give "/data/repo_12.hg".
	 */
	private String createDiskFile(String path, String diskId, String name) {
		return(new File(path, name+"_"+diskId+".hg").getAbsolutePath());
	}

	/**
	 * Opens a new disk for the repository and closes the previous current disk, if there was one.
	 * The folder and maximum size come from the repository's storage config keys
	 * storage.disk.path.default and storage.disk.size.default. A missing or non-numeric size
	 * throws NumberFormatException. On success it returns [old, new], with old null for a first
	 * disk. Otherwise it returns null and reports through anomalyList.
	 */
	protected HGDiskInfo[] closeAndCreateDisk(Session session, HGRepositoryRef repositoryRef, List<HGAnomaly> anomalyList) {
		HGDiskInfo diskInfos[];
		String name;
		String path;
		long size;
		DiskInfoImpl diskInfoImplOld;
		DiskInfoImpl diskInfoImplNew;

		diskInfos = new HGDiskInfo[2];

		name = ((RepositoryImpl) session.load(RepositoryImpl.class, repositoryRef.getId())).getName();

		ConfigImpl configImpl = (ConfigImpl) session.load(ConfigImpl.class, getServiceStorageId(repositoryRef));
		path = configImpl.getConfig().get("storage.disk.path.default");
		size = Long.parseLong(configImpl.getConfig().get("storage.disk.size.default"));

		diskInfoImplOld = getCurrentDisk(session, repositoryRef);

		diskInfoImplNew = new DiskInfoImpl();

		diskInfoImplNew.setRepositoryId(repositoryRef.getId());

		if (diskInfoImplOld != null) {
			diskInfoImplNew.setIdBefore(diskInfoImplOld.getId());
		}

		diskInfoImplNew.setMaxSize(size);
		diskInfoImplNew.setCreateDate(new Date());

		// The new disk row is saved before its file name is built, because the name includes the
		// row's id.
		session.save(diskInfoImplNew);

		diskInfoImplNew.setFile(createDiskFile(path, diskInfoImplNew.getId(), name));

		// The new disk file is created before the old one is closed. If creation fails, the new
		// row is deleted and the old disk stays current.
		diskManager.createDisk(diskInfoImplNew, anomalyList);

		if (!anomalyList.isEmpty()) {
			session.delete(diskInfoImplNew);
			return(null);
		}

		if (diskInfoImplOld != null) {
			// Links the old and new disks both ways: the new row got idBefore above, and the old
			// row gets idNext here.
			diskInfoImplOld.setIdNext(diskInfoImplNew.getId());

			diskManager.closeDisk(diskInfoImplOld, anomalyList);

			if (!anomalyList.isEmpty()) {
				return(null);
			}
		}

		diskInfos[0] = null;

		if (diskInfoImplOld != null) {
			diskInfos[0] = StorageImplUtil.convertDiskInfoImpl(diskInfoImplOld);
		}

		diskInfos[1] = StorageImplUtil.convertDiskInfoImpl(diskInfoImplNew);

		return(diskInfos);
	}

	/**
	 * Builds an HGData from one query result row. Index 1 must be the StorageRefImpl; indexes 2, 3
	 * and 4 are the format, storage-info and thumbnail rows, read only when metaData is true.
	 * Index 0 is not read. Each flag adds one part; with no flags set, only the type is filled.
	 */
	protected HGData loadData(Session session, Object[] result, boolean storageRef, boolean metaData, boolean byteContent, boolean fileNameContent, List<HGAnomaly> anomalyList) {
		HGData data;
		HGContent content;
		HGByteContent byteContentImpl;
		HGFileNameContent fileNameContentImpl;
		StorageRefImpl storageRefImpl;
		HGDataRef dataRef;

		content = null;

		storageRefImpl = (StorageRefImpl) result[1];

		// byteContent wins over fileNameContent. When neither flag is set, no content is read and
		// the content stays null. A read failure returns null, with the anomaly in the list.
		if (byteContent) {
			byteContentImpl = new HGByteContent();

			dataManager.getData(storageRefImpl, byteContentImpl, anomalyList);

			if (!anomalyList.isEmpty()) {
				return(null);
			}

			content = byteContentImpl;
		}
		else if (fileNameContent) {
			fileNameContentImpl = new HGFileNameContent();

			dataManager.getData(storageRefImpl, fileNameContentImpl, anomalyList);

			if (!anomalyList.isEmpty()) {
				return(null);
			}

			content = fileNameContentImpl;
		}

		data = new HGData();

		data.setContent(content);

		data.setType(HGDataType.values()[((StorageRefImpl)result[1]).getData().getType()]);

		if (storageRef) {
			data.setRef(StorageImplUtil.convertStorageRefImpl(storageRefImpl));
			// A parent is set only when storageRef is true and the row has a parent id. The parent
			// ref reuses the repository ref from the converted storage ref.
			if (storageRefImpl.getData().getParentId()!=null) {
				dataRef = new HGDataRef();
				dataRef.setId(storageRefImpl.getData().getParentId());
				dataRef.setRepositoryRef(data.getRef().getRepositoryRef());
				data.setParentRef(dataRef);
			}
		}

		if (metaData) {
			data.setElement(StorageImplUtil.convertFormatElementImpl((FormatElementImpl) result[2]));
			data.setElement(StorageImplUtil.convertStorageInfoElementImpl((StorageInfoElementImpl) result[3]));
			data.setElement(StorageImplUtil.convertThumbnailElementImpl((ThumbmainElementImpl) result[4]));
		}

		return(data);
	}

}
