/*
 * Builds wrap previews, each pairing a metadata HGData with the format, storage-info and thumbnail
 * elements of the DOCUMENT row that shares its parent id. Two search paths feed this. A metadata
 * search through metaDataManager.findData yields metadata directly. Fulltext searches through
 * FullTextSearcher yield parent ids, which loadFulltextWrapPreviewList turns back into metadata in
 * result order. Both paths end in loadWrapPreviewList, which fetches all candidate documents in
 * one query and matches them in memory. Results go into lists supplied by the caller. Each
 * searcher and each Hibernate session is closed in a finally block.
 */
package com.valvalor.srv.repository.impl.manager;

import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.impl.dao.objects.DataImpl;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.repository.impl.dao.StorageImplUtil;
import com.valvalor.srv.repository.impl.dao.objects.FormatElementImpl;
import com.valvalor.srv.repository.impl.dao.objects.StorageInfoElementImpl;
import com.valvalor.srv.repository.impl.dao.objects.ThumbmainElementImpl;
import com.valvalor.srv.repository.impl.fulltext.FullTextFactory;
import com.valvalor.srv.repository.impl.fulltext.FullTextSearcher;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryPreview;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

public class FindManager extends CommonManager {

	
	
	/**
	 * A null operator returns 0 without querying and leaves metaDataList empty, so no previews are
	 * built afterwards.
	 */
	private Integer findMetaData(Session session, HGRepositoryRef repositoryRef, boolean isCount, boolean returnCount, Integer beginIndex, Integer nbResult,
			HGTag tag, HGTagDecomposeType decomposeType, HGTag tagReturnOptions, HGFindOperator findOperator, List<HGData> metaDataList) {

		if(findOperator == null) {
			return new Integer(0);
		}
		return metaDataManager.findData(session, isCount, returnCount, beginIndex, nbResult, tag, decomposeType,
				tagReturnOptions, repositoryRef, findOperator, metaDataList);
	}
	
	@SuppressWarnings("unchecked")
	private List<Object[]> getWrapPreview_DocumentList(Session session, List<String> parentIdList) {
		// With no ids there is nothing to match, so the IN query is skipped.
		if(parentIdList.isEmpty()) {
			return new ArrayList<Object[]>();
		}
		// Each row is an Object[4] of data, format element, storage info element and thumbnail
		// element. Callers read these by index 0 to 3, so the select order must not change.
		String query = "select storage.data, storage.formatElementImpl , storage.storageInfoElementImpl , storage.thumbmainElementImpl "+
							"from StorageImpl as storage "+
								"where storage.data.parentId in (:param0) "+
									"and storage.data.type = :param1";
		
		// The type is compared with the stored ordinal of HGDataType.DOCUMENT, so reordering that
		// enum would change which rows match.
		return (List<Object[]>)session.createQuery(query)
					.setParameterList("param0",parentIdList)
					.setInteger("param1", HGDataType.DOCUMENT.ordinal())
					.list();
	}
	
	/**
	 * Linear scan that returns the first row whose data parentId equals the metadata's parent id.
	 * If several documents share a parent, only the first is used. Returns null when none matches.
	 */
	private Object[] getWrapPreview_Document(List<Object[]> documentImplList, HGDataRef metadataParentRef) {
		String parentId = metadataParentRef.getId();
		
		for(Object[] objs: documentImplList) {
			if(parentId.equals(((DataImpl)objs[0]).getParentId())) {
				return objs;
			}
		}
		return null;
	}
	
	private void loadWrapPreviewList(Session session, HGRepositoryRef repositoryRef, List<HGData> metaDataList, List<HGWrapPreview> wrapPreviewList, List<HGAnomaly> anomalyList) {
		List<String> parentIdList = new ArrayList<String>();
		for(HGData metaDataData: metaDataList) {
			HGDataRef parentRef = metaDataData.getParentRef();
			
			if( parentRef == null) {
				continue;
			}
			
			// Duplicate parent ids are kept; the IN clause tolerates them.
			parentIdList.add(parentRef.getId());
		}
		
		if(parentIdList.isEmpty()) {
			return;
		}
		
		List<Object[]> documentList = getWrapPreview_DocumentList(session, parentIdList);
		
		for(HGData metaDataData: metaDataList) {

			HGDataRef metaDataParentRef = metaDataData.getParentRef();
			// Metadata without a parent is logged and dropped, so the output can be shorter than
			// metaDataList.
			if(metaDataParentRef == null) {

				log.warn("Le metadata <"+ metaDataData.getRef().getId() +"> n'est pas associé à une enveloppe");
				continue;
			}
			
			
			HGWrapPreview wrapPreview = new HGWrapPreview();

			wrapPreview.setMetadataData(metaDataData);
			
			Object[] storageImplArray = getWrapPreview_Document(documentList, metaDataParentRef);
			
			// When no document matches, the preview is still added, carrying only its metadata.
			if(storageImplArray != null) {
				
				wrapPreview.setDocumentFormatElement(StorageImplUtil.convertFormatElementImpl((FormatElementImpl)storageImplArray[1])); 
				wrapPreview.setDocumentStorageInfoElement(StorageImplUtil.convertStorageInfoElementImpl((StorageInfoElementImpl)storageImplArray[2]));
				wrapPreview.setThumbmainElement(StorageImplUtil.convertThumbnailElementImpl((ThumbmainElementImpl)storageImplArray[3]));
			}
			wrapPreviewList.add(wrapPreview);
		}
	}
	
	/**
	 * When returnCount is true, the count is returned before any preview is loaded, and
	 * wrapPreviewData_List is left untouched. Otherwise a non-empty anomalyList after loading
	 * makes the method return null instead of the total.
	 */
	public Integer findWrapPreview(HGRepositoryRef repositoryRef, boolean isCount, boolean returnCount, Integer beginIndex, Integer nbResult,
			HGTag tag, HGTagDecomposeType decomposeType, HGTag tagReturnOptions, HGFindQuery findQuery, List<HGWrapPreview> wrapPreviewData_List, List<HGAnomaly> anomalyList) {

		Session session = HibernateUtil.getSessionFactory().openSession();
		
		try {
						
			ArrayList<HGData> metaDataList = new ArrayList<HGData>();

			Integer nbResultTotal = findMetaData(session, repositoryRef, isCount, returnCount, beginIndex, nbResult, tag, decomposeType,
					tagReturnOptions, findQuery.getMetadataQuery(), metaDataList);
			
			if(returnCount) {
				return nbResultTotal;
			}

			loadWrapPreviewList(session, repositoryRef, metaDataList, wrapPreviewData_List, anomalyList);
			if(anomalyList.isEmpty() == false) {
				return null;
			}

			return nbResultTotal;

		} finally {
			session.close();
		}
	}
	
	public List<HGRepositoryPreview> findFulltextPreview(List<HGRepositoryRef> repositoryRefList, HGRepositoryRef currentRepositoryRef, Integer nbMaxPreview, HGFindFulltextOperator fulltextOperator, List<HGAnomaly> anomalyList) {
		List<HGRepositoryPreview> repositoryPreviewList = new ArrayList<HGRepositoryPreview>();
		
		// When the factory supplies no searcher, the method returns an empty list and every
		// repository is skipped.
		FullTextSearcher fullTextSearcher = FullTextFactory.getFullTextSearcher();
		if(fullTextSearcher == null) {
			return repositoryPreviewList;
		}
		try {
			// One preview is produced per input repository, in input order. A null
			// currentRepositoryRef makes every repository report its size only.
			for(HGRepositoryRef repositoryRef: repositoryRefList) {
				HGRepositoryPreview repositoryPreview = new HGRepositoryPreview();
				repositoryPreview.setRepositoryRef(repositoryRef);
				
				// Only the current repository gets its previews loaded; the others only report their size
				if(currentRepositoryRef == null || currentRepositoryRef.getId().equals(repositoryRef.getId()) == false) {
					repositoryPreview.setWrapSize(fullTextSearcher.findPreviewDocumentSize(repositoryRef, fulltextOperator));
				} else {
					ArrayList<String> parentIdList = new ArrayList<String>();
					repositoryPreview.setWrapSize(fullTextSearcher.findFirstPreviewDocument(repositoryRef, fulltextOperator, nbMaxPreview, parentIdList));
					
					// Anomalies are not checked here; the preview list is returned whatever
					// anomalyList holds.
					loadFulltextWrapPreviewList(repositoryPreview, parentIdList, anomalyList);
				}
				
				repositoryPreviewList.add(repositoryPreview);
			}
			
		} finally {
			fullTextSearcher.close();
		}
		
		return repositoryPreviewList; 
	}
	
	public void findNextFulltextPreview(HGRepositoryRef repositoryRef, Integer nbMinPreview, Integer nbMaxPreview, HGTag tag, HGTagDecomposeType decomposeType, HGFindFulltextOperator fulltextOperator, List<HGWrapPreview> wrapPreviewList, List<HGAnomaly> anomalyList) {
		FullTextSearcher fullTextSearcher = FullTextFactory.getFullTextSearcher();
		if(fullTextSearcher == null) {
			return;
		}
		
		ArrayList<String> parentIdList = new ArrayList<String>();
		
		try {
			// The searcher is closed before the database lookup; the loader opens its own session.
			fullTextSearcher.findNextPreviewDocument(repositoryRef, nbMinPreview, nbMaxPreview, tag, decomposeType, fulltextOperator, parentIdList);
		} finally {
			fullTextSearcher.close();
		}

		
		loadFulltextWrapPreviewList(parentIdList, repositoryRef, wrapPreviewList, anomalyList);
	}
		
	/**
	 * Adds the loaded previews to the repository preview's own list.
	 */
	private void loadFulltextWrapPreviewList(HGRepositoryPreview repositoryPreview, List<String> parentIdList, List<HGAnomaly> anomalyList) {

		loadFulltextWrapPreviewList(parentIdList, repositoryPreview.getRepositoryRef(), repositoryPreview.getWrapPreviewList(), anomalyList);
	}
	private void loadFulltextWrapPreviewList(List<String> parentIdList, HGRepositoryRef repositoryRef, List<HGWrapPreview> wrapPreviewList, List<HGAnomaly> anomalyList) {
		Session session = HibernateUtil.getSessionFactory().openSession();
		try {
			List<HGData> metaDataList = metaDataManager.getMetaDataList(session, repositoryRef, parentIdList);
		
			List<HGData> parentMetaDataList = new ArrayList<HGData>();
			
			// Keep the metadata in the order of the fulltext results
			for(String parentId: parentIdList) {
				HGData findParentData = null;
				for(int i=0; i< metaDataList.size(); i++) {
					HGData metaDataData = metaDataList.get(i);
					if(metaDataData.getParentRef() == null) {
						continue;
					}
					if(parentId.equals(metaDataData.getParentRef().getId())) {
						findParentData = metaDataData;
						// Removing the matched entry stops a duplicate id from reusing it, and the
						// break is required because the index shifts after the removal.
						metaDataList.remove(i);
						break;
					}
				}
				if(findParentData != null) {
					parentMetaDataList.add(findParentData);
				}
			}

			loadWrapPreviewList(session, repositoryRef, parentMetaDataList, wrapPreviewList, anomalyList);

		} finally {
			session.close();
		}
	}

	public Integer findWrapPreview_FilterFulltext(HGRepositoryRef repositoryRef, boolean returnTotal, Integer beginIndex, Integer nbResult,
			HGTag tag, HGTagDecomposeType decomposeType, HGFindQuery findQuery, HGFindFulltextOperator fulltextOperator, 
			List<HGWrapPreview> wrapPreviewData_List, List<HGAnomaly> anomalyList) {

		

		// Returns null when the factory supplies no searcher, the same value as the anomaly case.
		FullTextSearcher fullTextSearcher = FullTextFactory.getFullTextSearcher();
		if(fullTextSearcher == null) {
			return null;
		}
		
		Integer totalFound = null;
		
		ArrayList<String> parentIdList = new ArrayList<String>();
		
		try {
			totalFound = fullTextSearcher.findFilterPreviewDocument(repositoryRef, returnTotal, beginIndex, nbResult, tag, decomposeType, findQuery.getMetadataQuery(), fulltextOperator, parentIdList);
			
			// The early return still closes the searcher through the finally block. No previews
			// are loaded when only the total is requested.
			if(returnTotal == true) {
				return totalFound;
			}
		} finally {
			fullTextSearcher.close();
		}

		
		loadFulltextWrapPreviewList(parentIdList, repositoryRef, wrapPreviewData_List, anomalyList);
		
		if(anomalyList.isEmpty() == false) {
			return null;
		}
		
		return totalFound;
	}

}
