/*
 * Manages repositories as persisted RepositoryImpl rows, together with their storage config,
 * indexing metadata configuration and full-text entries, and opens a fresh Hibernate session for
 * each public call. Creation writes the row and storage config in one transaction. It then
 * registers the tag list with the indexing service and stores it as a METADATA_CONFIG data item in
 * a second transaction. Updates and removals touch the same pieces in fixed orders. Several
 * helpers append failures to the caller's anomaly list instead of throwing, while other runtime
 * exceptions roll back the open transaction and propagate.
 */
package com.valvalor.srv.repository.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.impl.dao.objects.DataImpl;
import com.valvalor.srv.common.impl.dao.objects.RepositoryImpl;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.common.pub.objects.data.element.HGCompressMode;
import com.valvalor.srv.common.pub.objects.data.element.HGCryptMode;
import com.valvalor.srv.common.pub.objects.data.element.HGFormatElement;
import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;
import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.config.impl.service.ConfigService;
import com.valvalor.srv.config.pub.objects.config.HGConfig;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataConfigContent;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.repository.impl.fulltext.FullTextFactory;
import com.valvalor.srv.repository.impl.util.HGMetadataConfigUtil;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryDescription;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Session;
import org.hibernate.Transaction;

public class RepositoryManager extends CommonManager {

	public RepositoryManager() {
		super();
	}

	/**
	 * Delegates to the session-taking overload inside a short-lived session that is closed even
	 * when the lookup throws.
	 */
	public HGRepository getRepository(HGRepositoryRef hgRepositoryRef, List<HGAnomaly> listAnomaly) {
		HGRepository hgRepository = null;
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			hgRepository = getRepository(session, hgRepositoryRef, listAnomaly);
		} finally {
			session.close();
		}
		return hgRepository;
	}

	@SuppressWarnings("unchecked")
	public List<HGRepository> getRepositoryList(List<HGAnomaly> listAnomaly) {
		List<HGRepository> listRepository = new ArrayList<HGRepository>();
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			// Repositories come back ordered by name. Conversion stops as soon as the anomaly list
			// is non-empty, so the result then holds only the repositories up to and including the
			// one just converted.
			List<RepositoryImpl> listImplRepository =
				(List<RepositoryImpl>)session.createQuery("from RepositoryImpl as " +
					"repository order by repository.name").list();
			for (RepositoryImpl implRepository : listImplRepository) {
				HGRepository hgRepository = convertRepositoryImpl(
					session, implRepository, listAnomaly);
				listRepository.add(hgRepository);
				if (!listAnomaly.isEmpty()) {
					break;
				}
			}
		} finally {
			session.close();
		}
		return listRepository;
	}

	public List<HGRepository> getRepositoryList(List<HGRepositoryRef> listHGRepositoryRef,
		List<HGAnomaly> listAnomaly) {

		List<HGRepository> listHGRepository = new ArrayList<HGRepository>();
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			for (HGRepositoryRef hgRepositoryRef : listHGRepositoryRef) {
				// session.get returns null for an unknown id, so such refs are skipped without an
				// anomaly; results keep the order of the input refs.
				RepositoryImpl implRepository =
					(RepositoryImpl)session.get(RepositoryImpl.class, hgRepositoryRef.getId());
				if (implRepository == null) {
					continue;
				}
				HGRepository hgRepository = convertRepositoryImpl(
					session, implRepository, listAnomaly);
				listHGRepository.add(hgRepository);
				if (!listAnomaly.isEmpty()) {
					break;
				}
			}
		} finally {
			session.close();
		}
		return listHGRepository;
	}


	/**
	 * Persists a new row that always starts ONLINE, then reads the id generated by save back into
	 * a fresh ref.
	 */
	private HGRepositoryRef createRepositoryImpl(Session session,
		HGRepositoryDescription hgRepositoryDescription) {

		RepositoryImpl implRepository = new RepositoryImpl();
		implRepository.setName(hgRepositoryDescription.getName());
		implRepository.setDescription(hgRepositoryDescription.getDescription());
		implRepository.setState(HGRepositoryStateMode.ONLINE.ordinal());
		session.save(implRepository);
		HGRepositoryRef repositoryRef = new HGRepositoryRef();
		repositoryRef.setId(implRepository.getId());
		return repositoryRef;
	}

	private void updateRepositoryImpl(Session session, HGRepository hgRepository) {
		// The loaded entity is managed by the session, so the setters below are written by dirty
		// checking when the caller commits; no explicit update call is needed.
		RepositoryImpl implRepository = (RepositoryImpl)session.load(
			RepositoryImpl.class, hgRepository.getRef().getId());
		implRepository.setName(hgRepository.getDescription().getName());
		implRepository.setDescription(hgRepository.getDescription().getDescription());
	}

	private void deleteRepositoryImpl(Session session, HGRepositoryRef hgRepositoryRef,
		List<HGAnomaly> listAnomaly) {

		// A missing row or a failed delete becomes an RT_RT_01_01 anomaly carrying the exception
		// message instead of propagating, so the caller's transaction can still commit.
		try {
			RepositoryImpl implRepository = (RepositoryImpl)
				session.load(RepositoryImpl.class, hgRepositoryRef.getId());
			session.delete(implRepository);
		} catch (RuntimeException rainte) {
			HGAnomaly hgAnomaly = new HGAnomaly();
			hgAnomaly.setCode("RT_RT_01_01");
			hgAnomaly.getParamList().add(rainte.getMessage());
			listAnomaly.add(hgAnomaly);
		}
	}

	private void createStorageService(Session session, HGRepositoryRef hgRepositoryRef,
		HGRepositoryDescription hgRepositoryDescription, Map<String,String> mapConfigStorage,
		List<HGAnomaly> listAnomaly) {

		ConfigService configService = ServiceFactory.getConfigService();
		HGConfig hgConfigStorage = new HGConfig();
		hgConfigStorage.setRef(getConfigStorageRef(hgRepositoryRef));
		hgConfigStorage.setConfig(mapConfigStorage);
		// The storage config is stored before closeAndCreateDisk runs, and both use the caller's
		// session and transaction.
		configService.setConfig(session, hgConfigStorage);
		closeAndCreateDisk(session, hgRepositoryRef, listAnomaly);
	}

	private void updateStorageService(Session session, HGRepository hgRepository) {
		ConfigService configService = ServiceFactory.getConfigService();
		HGConfig hgConfigStorage = new HGConfig();
		hgConfigStorage.setRef(getConfigStorageRef(hgRepository.getRef()));
		// Replaces the stored storage config for this repository with the repository's current
		// storage map.
		hgConfigStorage.setConfig(hgRepository.getConfig().getStorageConfig());
		configService.setConfig(session, hgConfigStorage);
	}

	private void deleteStorageService(Session session, HGRepositoryRef hgRepositoryRef,
		List<HGAnomaly> listAnomaly) {

		// Data removal and the config reset are guarded separately, so a failure in the first
		// still lets the second run, and each failure becomes its own anomaly.
		try {
			removeAllData(session, hgRepositoryRef, listAnomaly);
		} catch (RuntimeException raine) {
			HGAnomaly hgAnomaly = new HGAnomaly();
			hgAnomaly.setCode("RT_RT_01_01");
			hgAnomaly.getParamList().add(raine.getMessage());
			listAnomaly.add(hgAnomaly);
		}
		ConfigService configService = ServiceFactory.getConfigService();
		// Only the ref is set on this HGConfig before it is written over the repository's storage
		// config.
		HGConfig hgConfigStorage = new HGConfig();
		hgConfigStorage.setRef(getConfigStorageRef(hgRepositoryRef));
		try {
			configService.setConfig(session, hgConfigStorage);
		} catch (RuntimeException raine) {
			HGAnomaly hgAnomaly = new HGAnomaly();
			hgAnomaly.setCode("RT_RT_01_01");
			hgAnomaly.getParamList().add(raine.getMessage());
			listAnomaly.add(hgAnomaly);
		}
	}

	private void createMetaDataConfig(Session session,
		HGRepositoryRef hgRepositoryRef, List<HGTag> listTag, List<HGAnomaly> listAnomaly) {
		// Serialises the tags to XML and stores them as an uncompressed, unencrypted
		// METADATA_CONFIG item with extension xml, plus a thumbnail element whose data is null.
		HGByteContent bufferContent = HGMetadataConfigUtil.toXmlContent(listTag);
		HGData hgData = new HGData();
		hgData.setType(HGDataType.METADATA_CONFIG);
		hgData.setContent(bufferContent);
		HGFormatElement formatElement = new HGFormatElement();
		formatElement.setCompressMode(HGCompressMode.NONE);
		formatElement.setCryptMode(HGCryptMode.NONE);
		formatElement.setExtention("xml");
		hgData.setElement(formatElement);
		HGThumbmainElement thumbmainElement = new HGThumbmainElement();
		thumbmainElement.setData(null);
		hgData.setElement(thumbmainElement);
		createDataFull(session, hgRepositoryRef, hgData, listAnomaly);
	}

	private void updateMetaDataConfig(Session session, HGRepositoryRef hgRepositoryRef,
		HGDataRef hgDataRef, List<HGTag> listTag, List<HGAnomaly> listAnomaly) {
		// Built the same way as in createMetaDataConfig, but the existing data ref is set and the
		// item goes to updateDataFull instead of createDataFull.
		HGByteContent bufferContent = HGMetadataConfigUtil.toXmlContent(listTag);
		HGData hgData = new HGData();
		hgData.setType(HGDataType.METADATA_CONFIG);
		hgData.setContent(bufferContent);
		hgData.setRef(hgDataRef);
		HGFormatElement formatElement = new HGFormatElement();
		formatElement.setCompressMode(HGCompressMode.NONE);
		formatElement.setCryptMode(HGCryptMode.NONE);
		formatElement.setExtention("xml");
		hgData.setElement(formatElement);
		HGThumbmainElement thumbmainElement = new HGThumbmainElement();
		thumbmainElement.setData(null);
		hgData.setElement(thumbmainElement);
		updateDataFull(session, hgRepositoryRef, hgData, listAnomaly);
	}

	private List<HGTag> createIndexingMetadataService(HGRepositoryRef hgRepositoryRef,
		List<HGTag> listTag, List<HGAnomaly> listAnomaly) {

		HGMetaDataConfigContent hgMetaDataConfigContent = new HGMetaDataConfigContent();
		hgMetaDataConfigContent.setTagList(listTag);
		// Returns the tag list of the content that setMetaDataConfig returns, or null when that
		// content is null; createRepository stops without writing indexing data on null.
		hgMetaDataConfigContent = setMetaDataConfig(hgRepositoryRef, hgMetaDataConfigContent, false);
		return hgMetaDataConfigContent != null ? hgMetaDataConfigContent.getTagList() : null;
	}

	private void updateIndexingMetadataService(HGRepository hgRepository,
		List<HGTagRef> listRemoveTagRef, List<HGAnomaly> listAnomaly) {
		// The tag list to store comes from updateMetaDataConfig, given the repository's tags and
		// the refs to remove, before any session is opened here.
		List<HGTag> listTag = updateMetaDataConfig(hgRepository.getRef(), hgRepository.getConfig().getTagList(), listRemoveTagRef).getTagList();
		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			// The positional parameters are the repository id and the METADATA_CONFIG ordinal;
			// uniqueResult throws if more than one row matches.
			DataImpl implData = (DataImpl)session.createQuery("from DataImpl as " +
				"data where data.repositoryId = ? and data.type = ?").setString(0,
				hgRepository.getRef().getId()).setInteger(1, HGDataType.METADATA_CONFIG.ordinal()).uniqueResult();
			// No stored config was found, so the transaction is rolled back and RT_RT_01_01 is
			// recorded with the repository id instead of an exception being thrown.
			if (implData == null) {
				tx.rollback();
				HGAnomaly hgAnomaly = new HGAnomaly();
				hgAnomaly.setCode("RT_RT_01_01");
				hgAnomaly.getParamList().add(hgRepository.getRef().getId());
				listAnomaly.add(hgAnomaly);
				return;
			}
			HGDataRef hgDataRef = new HGDataRef();
			hgDataRef.setId(implData.getId());
			hgDataRef.setRepositoryRef(hgRepository.getRef());
			updateMetaDataConfig(session, hgRepository.getRef(), hgDataRef, listTag, listAnomaly);
			tx.commit();
		} catch (RuntimeException rtie) {
			if (tx != null) {
				tx.rollback();
			}
			throw rtie;
		} finally {
			session.close();
		}
	}

	private void deleteIndexingMetadataService(HGRepositoryRef hgRepositoryRef,
		List<HGAnomaly> listAnomaly) {

		// The indexing config is cleared by setting an empty content object. A runtime failure
		// becomes an anomaly, so removal continues.
		HGMetaDataConfigContent hgMetaDataConfigContent = new HGMetaDataConfigContent();
		try {
			setMetaDataConfig(hgRepositoryRef, hgMetaDataConfigContent, false);
		} catch (RuntimeException raine) {
			HGAnomaly hgAnomaly = new HGAnomaly();
			hgAnomaly.setCode("RT_RT_01_01");
			hgAnomaly.getParamList().add(raine.getMessage());
			listAnomaly.add(hgAnomaly);
		}
	}

	/**
	 * Returns null when a step adds an anomaly or the indexing service yields no tag list. The
	 * first transaction commits before indexing starts, so a later null return leaves the row and
	 * storage config in place.
	 */
	public HGRepository createRepository(HGRepository hgRepository, List<HGAnomaly> listAnomaly) {
		HGRepositoryRef hgRepositoryRef = null;
		Transaction tx = null;
		{
			Session session = HibernateUtil.getSessionFactory().openSession();
			try {
				tx = session.beginTransaction();
				hgRepositoryRef = createRepositoryImpl(
					session, hgRepository.getDescription());
				if (hgRepositoryRef == null) {
					tx.rollback();
					return null;
				}
				createStorageService(session, hgRepositoryRef, hgRepository.getDescription(),
					hgRepository.getConfig().getStorageConfig(), listAnomaly);
				// The new row and the storage config share this transaction, so an anomaly from
				// storage creation undoes both.
				if (!listAnomaly.isEmpty()) {
					tx.rollback();
					return null;
				}
				tx.commit();
			} catch (RuntimeException rtie) {
				if (tx != null) {
					tx.rollback();
				}
				throw rtie;
			} finally {
				session.close();
			}
		}
		//*************************  Indexing ****************************
		List<HGTag> listConfigTag = createIndexingMetadataService(hgRepositoryRef,
			hgRepository.getConfig().getTagList(), listAnomaly);
		// Indexing data is written only when the earlier steps added no anomaly and the indexing
		// service returned a tag list.
		if (listAnomaly.isEmpty() && (listConfigTag != null)) {
			Session session = HibernateUtil.getSessionFactory().openSession();
			Transaction txIndexing = null;
			try {
				txIndexing = session.beginTransaction();
				createMetaDataConfig(session, hgRepositoryRef, listConfigTag, listAnomaly);
				if (!listAnomaly.isEmpty()) {
					txIndexing.rollback();
					return null;
				}
				txIndexing.commit();
			} catch (RuntimeException rtie) {
				if (txIndexing != null) {
					txIndexing.rollback();
				}
				throw rtie;
			} finally {
				session.close();
			}
			// on retourne le repository mis à jour
			return getRepository(hgRepositoryRef, listAnomaly);
		} else {
			return null;
		}
	}


	/**
	 * The three flags choose which parts change. Row and storage updates share one transaction,
	 * and indexing runs afterwards in its own, so an indexing failure does not undo them.
	 */
	public void updateRepository(HGRepository hgRepository, boolean isUpdateImpl,
		boolean isUpdateStorage, boolean isUpdateIndexing,
		List<HGTagRef> listRemoveTagRef, List<HGAnomaly> listAnomaly) {

		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			if (isUpdateImpl) {
				updateRepositoryImpl(session, hgRepository);
			}
			if (isUpdateStorage) {
				updateStorageService(session, hgRepository);
			}
			tx.commit();
		} catch (RuntimeException rtie) {
			if (tx != null) {
				tx.rollback();
			}
			throw rtie;
		} finally {
			session.close();
		}
		if (isUpdateIndexing) {
			updateIndexingMetadataService(hgRepository, listRemoveTagRef, listAnomaly);
			// Full-text tags are deleted only when the metadata config update added no anomaly.
			if (!listAnomaly.isEmpty()) {
				return;
			}
			//**************  fulltext  *************
			FullTextFactory.getFullTextWriter().deleteTag(listRemoveTagRef);
		}
	}

	/**
	 * The order is full-text entries, indexing config, stored data and storage config, then the
	 * row. The storage and row helpers catch their own runtime exceptions, so this transaction
	 * commits even when they record anomalies.
	 */
	public void removeRepository(HGRepositoryRef repositoryRef, List<HGAnomaly> listAnomaly) {
		//******************  fulltext ******************************
		FullTextFactory.getFullTextWriter().deleteRepository(repositoryRef);
		deleteIndexingMetadataService(repositoryRef, listAnomaly);

		Session session = HibernateUtil.getSessionFactory().openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			deleteStorageService(session, repositoryRef, listAnomaly);
			deleteRepositoryImpl(session, repositoryRef, listAnomaly);
			tx.commit();
		} catch (RuntimeException rtie) {
			if (tx != null) {
				tx.rollback();
			}
			throw rtie;
		} finally {
			session.close();
		}
	}

	public long getDocumentNumber() {
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			// A count(*) query without grouping yields exactly one row, so next() gives the number
			// of data items of type WRAP.
			Iterator<Long> iteratorLong =
				(Iterator<Long>)session.createQuery("select count(*) from DataImpl as " +
					"data where data.type = ?").setInteger(0, HGDataType.WRAP.ordinal()).iterate();
			long numberDocument = (iteratorLong.next()).longValue();
			return numberDocument;
		} finally {
			session.close();
		}
	}
}
