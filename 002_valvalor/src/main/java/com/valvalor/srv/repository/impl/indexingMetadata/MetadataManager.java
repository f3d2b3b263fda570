/*
 * Stores and queries tag metadata for repository data in per-repository tables named
 * HG_METADATA_<REPOSITORY>, using Hibernate sessions and native SQL. Each such table holds one row
 * per data item, with a DATA_ID column and one TAG_<ID>_ID column per tag that points into a typed
 * value table (string, long, date, time or timestamp). indexData writes a row after resolving or
 * creating the value rows. The read paths (getIndexData, getMetaDataList, findData,
 * findTagValueList) rebuild HGData objects by left-joining every tag's value table in the
 * repository's tag position order. Search trees of HGFindOperator are turned into a WHERE clause
 * whose named parameters are collected in a list and bound later by createFindSQLQuery.
 */
package com.valvalor.srv.repository.impl.indexingMetadata;

import com.valvalor.srv.common.impl.dao.HibernateMode;
import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.impl.dao.objects.DataImpl;
import com.valvalor.srv.common.pub.exception.HGRuntimeException;
import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.indexingMetadata.pub.objects.data.content.HGMetaDataContent;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;
import com.valvalor.srv.repository.impl.dao.IndexingImplUtil;
import com.valvalor.srv.repository.impl.dao.objects.DateTagValueImpl;
import com.valvalor.srv.repository.impl.dao.objects.LongTagValueImpl;
import com.valvalor.srv.repository.impl.dao.objects.StringTagValueImpl;
import com.valvalor.srv.repository.impl.dao.objects.TagImpl;
import com.valvalor.srv.repository.impl.dao.objects.TagValueImpl;
import com.valvalor.srv.repository.impl.dao.objects.TimeTagValueImpl;
import com.valvalor.srv.repository.impl.dao.objects.TimestampTagValueImpl;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * Holds no state besides the logger, so one instance can serve many callers. Every method works
 * through the Session it is given and relies on the caller for transaction boundaries.
 */
public class MetadataManager {

	/**
	 * Each invalid tag type, unknown tag or unsupported operator is logged here just before the
	 * matching HGRuntimeException is thrown.
	 */
	private final static Log log = LogFactory.getLog(MetadataManager.class);

	/**
	 * Resolves each incoming tag value to a persistent value row: it reuses the first existing row
	 * with the same tag and value, or saves a new one. Rows are therefore shared between data
	 * items that carry equal values. A value whose tag id is not found in the session is skipped.
	 * A value of any HGTagValue subclass not tested below also adds nothing, so the returned list
	 * can be shorter than the input.
	 */
	private List<TagValueImpl> initTagValueImplList(Session pSession, List<HGTagValue> pTagValueList) {
		List<TagValueImpl> lTagValueImplList = new ArrayList<TagValueImpl>();
    	for (HGTagValue lTagValue : pTagValueList) {
    		// Session.get returns null for an unknown id instead of throwing, which is what allows
    		// the skip just below.
    		TagImpl lTagImpl = (TagImpl)pSession.get(TagImpl.class, lTagValue.getRef().getId());
    		if (lTagImpl == null) {
    			continue;
    		}
        	if (lTagValue instanceof HGStringTagValue) {
        		String lValue = ((HGStringTagValue)lTagValue).getValue();
		    	// HQL with positional parameters: 0 is the tag entity and 1 is the string. If
		    	// duplicates already exist, only the first row returned is used.
		    	List lList = pSession.createQuery("from StringTagValueImpl as tagvalue where tagvalue.tagImpl = ? and tagvalue.stringValue = ?").setEntity(0, lTagImpl).setString(1, lValue).list();
		    	if (lList.size() >= 1) {
		    		lTagValueImplList.add((TagValueImpl)lList.get(0));
		    	} else {
		    		StringTagValueImpl lStringTagValueImpl = new StringTagValueImpl();
		    		lStringTagValueImpl.setTagImpl(lTagImpl);
		    		lStringTagValueImpl.setStringValue(lValue);
		    		// The new row must be saved in this session before indexData reads its
		    		// generated id for the insert.
		    		pSession.save(lStringTagValueImpl);
		    		lTagValueImplList.add(lStringTagValueImpl);
		    	}
        	} else if (lTagValue instanceof HGLongTagValue) {
        		// The value is unboxed here, so a null Long in the incoming value fails at this
        		// point.
        		long lValue = ((HGLongTagValue)lTagValue).getValue().longValue();
		    	List lList = pSession.createQuery("from LongTagValueImpl as tagvalue where tagvalue.tagImpl = ? and tagvalue.longValue = ?").setEntity(0, lTagImpl).setLong(1, lValue).list();
		    	if (lList.size() >= 1) {
		    		lTagValueImplList.add((TagValueImpl)lList.get(0));
		    	} else {
		    		LongTagValueImpl lLongTagValueImpl = new LongTagValueImpl();
		    		lLongTagValueImpl.setTagImpl(lTagImpl);
		    		lLongTagValueImpl.setLongValue(lValue);
		    		pSession.save(lLongTagValueImpl);
		    		lTagValueImplList.add(lLongTagValueImpl);
		    	}
        	} else if (lTagValue instanceof HGDateTagValue) {
        		Date lValue = ((HGDateTagValue)lTagValue).getValue();
		    	// setDate binds only the calendar-date part, so any time of day carried by the
		    	// Date is ignored in the match.
		    	List lList = pSession.createQuery("from DateTagValueImpl as tagvalue where tagvalue.tagImpl = ? and tagvalue.dateValue = ?").setEntity(0, lTagImpl).setDate(1, lValue).list();
		    	if (lList.size() >= 1) {
		    		lTagValueImplList.add((TagValueImpl)lList.get(0));
		    	} else {
		    		DateTagValueImpl lDateTagValueImpl = new DateTagValueImpl();
		    		lDateTagValueImpl.setTagImpl(lTagImpl);
		    		lDateTagValueImpl.setDateValue(lValue);
		    		pSession.save(lDateTagValueImpl);
		    		lTagValueImplList.add(lDateTagValueImpl);
		    	}
        	} else if (lTagValue instanceof HGTimeTagValue) {
        		Date lValue = ((HGTimeTagValue)lTagValue).getValue();
		    	// setTime binds only the time-of-day part, so two values on different days but at
		    	// the same time match the same row.
		    	List lList = pSession.createQuery("from TimeTagValueImpl as tagvalue where tagvalue.tagImpl = ? and tagvalue.timeValue = ?").setEntity(0, lTagImpl).setTime(1, lValue).list();
		    	if (lList.size() >= 1) {
		    		lTagValueImplList.add((TagValueImpl)lList.get(0));
		    	} else {
		    		TimeTagValueImpl lTimeTagValueImpl = new TimeTagValueImpl();
		    		lTimeTagValueImpl.setTagImpl(lTagImpl);
		    		lTimeTagValueImpl.setTimeValue(lValue);
		    		pSession.save(lTimeTagValueImpl);
		    		lTagValueImplList.add(lTimeTagValueImpl);
		    	}
        	} else if (lTagValue instanceof HGTimestampTagValue) {
        		Date lValue = ((HGTimestampTagValue)lTagValue).getValue();
		    	// setTimestamp binds both date and time, so the match requires the full instant to
		    	// be equal.
		    	List lList = pSession.createQuery("from TimestampTagValueImpl as tagvalue where tagvalue.tagImpl = ? and tagvalue.timestampValue = ?").setEntity(0, lTagImpl).setTimestamp(1, lValue).list();
		    	if (lList.size() >= 1) {
		    		lTagValueImplList.add((TagValueImpl)lList.get(0));
		    	} else {
		    		TimestampTagValueImpl lTimestampTagValueImpl = new TimestampTagValueImpl();
		    		lTimestampTagValueImpl.setTagImpl(lTagImpl);
		    		lTimestampTagValueImpl.setTimestampValue(lValue);
		    		pSession.save(lTimestampTagValueImpl);
		    		lTagValueImplList.add(lTimestampTagValueImpl);
		    	}
        	}
    	}
		return lTagValueImplList;
	}

	/**
	 * Replaces the metadata row for one data item: it deletes any existing row, resolves the tag
	 * values, then inserts a fresh row. The delete must come first, because the insert always adds
	 * a new row and getTagValueList expects one row per DATA_ID.
	 */
	public void indexData(final Session pSession, final HGData pData) {
		StringBuffer lRequest = new StringBuffer("delete from HG_METADATA_");
	    // The table name is built from the repository id in upper case. Repository ids are
	    // therefore used as part of an SQL identifier.
	    lRequest.append(pData.getRef().getRepositoryRef().getId().toUpperCase());
	    lRequest.append(" where DATA_ID  = ?");
	    pSession.createSQLQuery(lRequest.toString()).setString(0, pData.getRef().getId()).executeUpdate();
		// The content must be an HGMetaDataContent, or the cast throws ClassCastException before
		// anything is inserted; the delete above has already run in the session by then.
		List<TagValueImpl> lTagValueImplList = initTagValueImplList(pSession, ((HGMetaDataContent)pData.getContent()).getTagValueList());
	    int lSize = lTagValueImplList.size();
	    lRequest = new StringBuffer("insert into HG_METADATA_");
	    lRequest.append(pData.getRef().getRepositoryRef().getId().toUpperCase());
	    lRequest.append(" ( DATA_ID ");
	    // One column per resolved value, in list order, for example TAG_A_ID , TAG_B_ID for values
	    // of tags a and b. A tag without a value keeps its column NULL.
	    for (TagValueImpl lTagValueImpl : lTagValueImplList) {
		    lRequest.append(" , TAG_");
		    lRequest.append(lTagValueImpl.getTagImpl().getId().toUpperCase());
		    lRequest.append("_ID ");
	    }
	    lRequest.append(" ) values ( ? ");
	    // One placeholder per column. With two values the clause becomes values ( ? , ? , ? ): the
	    // data id plus two value ids.
	    for (int lTmpCount = 0; lTmpCount < lSize; lTmpCount++) {
		    lRequest.append(" , ? ");
	    }
	    lRequest.append(" )");
	    SQLQuery lSQLQuery = pSession.createSQLQuery(lRequest.toString());
	    lSQLQuery.setString(0, pData.getRef().getId());
	    // Placeholder 0 is the data id, so value i is bound at position i + 1, matching the column
	    // order appended above.
	    for (int lTmpCount = 0; lTmpCount < lSize; lTmpCount++) {
	    	lSQLQuery.setLong(1 + lTmpCount, lTagValueImplList.get(lTmpCount).getId());
	    }
	    lSQLQuery.executeUpdate();
	}

	/**
	 * The position ordering matters to every caller. The index of a tag in this list becomes its
	 * VAL_n or VALn column index and its offset in the result arrays.
	 */
	private List<TagImpl> getTagImplList(final Session pSession, final String pRepositoryId) {
		return pSession.createQuery("from TagImpl as tag where tag.repositoryId = ? order by tag.position").setString(0, pRepositoryId).list();
	}

	/**
	 * Loads the data entity and its repository's tags, then rebuilds the HGData with its current
	 * tag values. Session.load may return an uninitialised proxy, so a missing id only fails when
	 * the proxy is first read, at getRepositoryId below.
	 */
	public HGData getIndexData(Session pSession, HGDataRef pDataRef) {
		DataImpl lDataImpl = (DataImpl)pSession.load(DataImpl.class, pDataRef.getId());
		List<TagImpl> lTagImplList = getTagImplList(pSession, lDataImpl.getRepositoryId());
		return getIndexData(pSession, lTagImplList, lDataImpl);
	}

	/**
	 * Copies identity, type and parent from the entity into fresh reference objects. The parent
	 * ref reuses the same repository ref, because parent and child share a repository.
	 */
	private HGData getIndexData(Session pSession, List<TagImpl> pTagImplList, DataImpl pDataImpl) {
		HGData lHGData = new HGData();
		HGRepositoryRef lHGRepositoryRef = new HGRepositoryRef();
		lHGRepositoryRef.setId(pDataImpl.getRepositoryId());
		HGDataRef lHGDataRef = new HGDataRef();
		lHGDataRef.setId(pDataImpl.getId());
		lHGDataRef.setRepositoryRef(lHGRepositoryRef);
		lHGData.setRef(lHGDataRef);
		// The stored type is an ordinal of HGDataType, so reordering that enum would change the
		// meaning of stored rows.
		lHGData.setType(HGDataType.values()[pDataImpl.getType()]);
		if (pDataImpl.getParentId() != null) {
			HGDataRef lParentRef = new HGDataRef();
			lParentRef.setId(pDataImpl.getParentId());
			lParentRef.setRepositoryRef(lHGRepositoryRef);
			lHGData.setParentRef(lParentRef);
		}
		HGMetaDataContent lHGMetaDataContent = new HGMetaDataContent();
		lHGData.setContent(lHGMetaDataContent);
		// renseigner la liste des valeurs d'étiquettes
		lHGMetaDataContent.setTagValueList(getTagValueList(pSession, pTagImplList, pDataImpl));
		return lHGData;
	}

	/**
	 * Builds one native query that selects the data id and then each tag's value through a left
	 * outer join on that tag's value table. Each table is given the alias tab<index>. For tags a
	 * and b it reads: select md.DATA_ID , tab0.value as VAL0 , tab1.value as VAL1 from
	 * HG_METADATA_R md left outer join ... tab0 on md.TAG_A_ID = tab0.TAG_VALUE_ID ... where
	 * DATA_ID = ?. The left joins keep the row even when some tags have no value.
	 */
	private List<HGTagValue> getTagValueList(Session pSession, List<TagImpl> pTagImplList, DataImpl pDataImpl) {
		List<HGTagValue> lHGTagValueList = new ArrayList<HGTagValue>();
		int lSize = pTagImplList.size();
		List<String> lTableList = new ArrayList<String>();
		StringBuffer lRequest = new StringBuffer("select md.DATA_ID ");
		// POUR CHAQUE ETIQUETTE
		for (int lTmpCount = 0; lTmpCount < lSize; lTmpCount++) {
			TagImpl lTagImpl = pTagImplList.get(lTmpCount);
			// déduire le nom de la table qui contient les valeurs
			String lTableName = getTagValueTableName(lTagImpl);
			// calculer le nom du label qui contient la référence de la valeur
			String lTagColumnName = "TAG_" + lTagImpl.getId().toUpperCase() + "_ID";
			// construire l'alias de la table qui contient les valeurs
			String lTagTableName = "tab" + lTmpCount;
			// construire une partie de la requête
			lTableList.add(" left outer join " + lTableName + " " + lTagTableName + " on md." + lTagColumnName + " = " + lTagTableName + ".TAG_VALUE_ID ");
			// construire une partie de la requête
		    lRequest.append(" , ");
		    // Aliases are built from the loop index rather than the tag id, so the same value
		    // table can be joined once per tag without a name clash.
		    lRequest.append(lTagTableName);
		    lRequest.append(".value as VAL");
		    lRequest.append(lTmpCount);
		}
	    lRequest.append(" from HG_METADATA_");
	    lRequest.append(pDataImpl.getRepositoryId().toUpperCase());
	    lRequest.append(" md ");
	    for (String lTable : lTableList) {
	    	lRequest.append(lTable);
	    }
	    lRequest.append(" where DATA_ID = ?");
  	    // calcul de la liste des valeurs d'étiquettes
	    SQLQuery lSQL = pSession.createSQLQuery(lRequest.toString());
	    lSQL.setString(0, pDataImpl.getId());
  	    // uniqueResult expects at most one metadata row per DATA_ID, which indexData keeps by
  	    // deleting before it inserts. The result is an Object array in select order.
  	    Object[] lArray = (Object[])lSQL.uniqueResult();
	    // POUR CHAQUE ETIQUETTE
	    for (int lTmpCount = 0; lTmpCount < lSize; lTmpCount++) {
	    	TagImpl lTagImpl = pTagImplList.get(lTmpCount);
  	    	// Column 0 is DATA_ID, so tag i sits at array index i + 1. A null means the data has
  	    	// no value for that tag, and nothing is added for it.
  	    	if (lArray[lTmpCount + 1] != null) {
  	    		HGTagValue lHGTagValue = IndexingImplUtil.convertTagValueImpl(lTagImpl, lArray[lTmpCount + 1]);
  	    		lHGTagValueList.add(lHGTagValue);
			}
	    }
  	    return lHGTagValueList;
	}

	/**
	 * Maps a tag's stored type ordinal to the native table that holds its values. Several logical
	 * types share one table; for example FILE_SIZE values live with LONG values. A type outside
	 * the listed groups is logged and raises HGRuntimeException.
	 */
	private String getTagValueTableName(TagImpl pTagImpl) {
		HGTagType lType = HGTagType.values()[pTagImpl.getType()];
		// type String : insensible à la casse, majuscule, minuscule, nom de fichier
		if (lType.equals(HGTagType.STRING_UPPER_CASE) || lType.equals(HGTagType.STRING_LOWER_CASE) || lType.equals(HGTagType.STRING_NO_CASE) || lType.equals(HGTagType.FILE_NAME) || lType.equals(HGTagType.FILE_EXTENTION) || lType.equals(HGTagType.FILE_TYPE)) {
			return "HG_STRING_TAG_VALUE";
		// type Long : entier long, taille de fichier
		} else if (lType.equals(HGTagType.LONG) || lType.equals(HGTagType.FILE_SIZE)) {
			return "HG_LONG_TAG_VALUE";
		// type Date (année, mois, jour)
		} else if (lType.equals(HGTagType.DATE_INIT) || lType.equals(HGTagType.DATE_NO_INIT)) {
			return "HG_DATE_TAG_VALUE";
		// type Time (heure, minute, seconde)
		} else if (lType.equals(HGTagType.TIME_INIT) || lType.equals(HGTagType.TIME_NO_INIT)) {
			return "HG_TIME_TAG_VALUE";
		// type Timestamp (date et heure)
		} else if (lType.equals(HGTagType.TIMESTAMP_INIT) || lType.equals(HGTagType.TIMESTAMP_NO_INIT) || lType.equals(HGTagType.FILE_DATE)) {
			return "HG_TIMESTAMP_TAG_VALUE";
		} else {
			log.error("Type d'étiquette invalide : " + Integer.toString(pTagImpl.getType()));
			throw new HGRuntimeException("Type d'étiquette invalide : " + Integer.toString(pTagImpl.getType()));
		}
	}

	/**
	 * Lists the distinct values of one tag that appear in the repository's metadata, optionally
	 * bounded by exclusive lower and upper limits. Dispatch follows the tag's type, and the bound
	 * values are cast to the matching HGTagValue subclass. A bound of another class therefore
	 * throws ClassCastException.
	 */
	public Integer getTagValueList(final Session pSession, final boolean pCountOnly, final Integer pLimit, final HGTagValue pGreaterThan , final HGTagValue pLikeThan , final HGTagValue pLessThan , final HGTagRef pTagRef , List<HGTagValue> pTagValueList) {
		TagImpl lTagImpl = (TagImpl)pSession.load(TagImpl.class, pTagRef.getId());
  	    HGTagType lType = HGTagType.values()[lTagImpl.getType()];
		// type String : insensible à la casse, majuscule, minuscule, nom de fichier
		if (lType.equals(HGTagType.STRING_UPPER_CASE) || lType.equals(HGTagType.STRING_LOWER_CASE) || lType.equals(HGTagType.STRING_NO_CASE) || lType.equals(HGTagType.FILE_NAME) || lType.equals(HGTagType.FILE_EXTENTION) || lType.equals(HGTagType.FILE_TYPE)) {
			// Only the string variant receives pLikeThan; for numeric and temporal tags it is
			// ignored.
			return getStringTagValueList(pSession, lTagImpl, pCountOnly, pLimit, (HGStringTagValue)pGreaterThan, (HGStringTagValue)pLikeThan, (HGStringTagValue)pLessThan, pTagRef, pTagValueList);
		// type Long : entier long, taille de fichier
		} else if (lType.equals(HGTagType.LONG) || lType.equals(HGTagType.FILE_SIZE)) {
			return getLongTagValueList(pSession, lTagImpl, pCountOnly, pLimit, (HGLongTagValue)pGreaterThan, (HGLongTagValue)pLessThan, pTagRef, pTagValueList);
		// type Date (année, mois, jour)
		} else if (lType.equals(HGTagType.DATE_INIT) || lType.equals(HGTagType.DATE_NO_INIT)) {
			return getDateTagValueList(pSession, lTagImpl, pCountOnly, pLimit, (HGDateTagValue)pGreaterThan, (HGDateTagValue)pLessThan, pTagRef, pTagValueList);
		// type Time (heure, minute, seconde)
		} else if (lType.equals(HGTagType.TIME_INIT) || lType.equals(HGTagType.TIME_NO_INIT)) {
			return getTimeTagValueList(pSession, lTagImpl, pCountOnly, pLimit, (HGTimeTagValue)pGreaterThan, (HGTimeTagValue)pLessThan, pTagRef, pTagValueList);
		// type Timestamp (date et heure)
		} else if (lType.equals(HGTagType.TIMESTAMP_INIT) || lType.equals(HGTagType.TIMESTAMP_NO_INIT) || lType.equals(HGTagType.FILE_DATE)) {
			return getTimestampTagValueList(pSession, lTagImpl, pCountOnly, pLimit, (HGTimestampTagValue)pGreaterThan, (HGTimestampTagValue)pLessThan, pTagRef, pTagValueList);
		} else {
			log.error("Type d'étiquette invalide : " + Integer.toString(lTagImpl.getType()));
			throw new HGRuntimeException("Type d'étiquette invalide : " + Integer.toString(lTagImpl.getType()));
		}
	}

	/**
	 * Returns the total number of distinct matching values and, unless pCountOnly is set, appends
	 * them to pTagValueList in value order. The join to the metadata table keeps only values that
	 * are referenced by at least one data row of that repository, and distinct collapses repeats.
	 */
	private Integer getStringTagValueList(final Session pSession, final TagImpl pTagImpl, final boolean pCountOnly, final Integer pLimit, final HGStringTagValue pGreaterThanTagValue , final HGStringTagValue pLikeTagValue , final HGStringTagValue pLessThanTagValue , final HGTagRef pTagRef , List<HGTagValue> pTagValueList) {
		List<String> lParameterList = new ArrayList<String>();
		StringBuffer lRequest = new StringBuffer();
		lRequest.append("select distinct tagValue.VALUE from HG_STRING_TAG_VALUE as tagValue , HG_METADATA_");
		lRequest.append(pTagImpl.getRepositoryId().toUpperCase());
		lRequest.append(" as metadata ");
		lRequest.append("where tagValue.TAG_ID = ? ");
		if (pGreaterThanTagValue != null)	{
			// lower() is applied on both sides, so the bounds and the like pattern compare
			// case-insensitively, while the ordering and the returned values keep their stored
			// case.
			lRequest.append("and lower(tagValue.VALUE) > lower(?) ");
			lParameterList.add(pGreaterThanTagValue.getValue());
		}
		if (pLikeTagValue != null)				{
			lRequest.append("and lower(tagValue.VALUE) like lower(?) ");
			lParameterList.add(pLikeTagValue.getValue());
		}
		if (pLessThanTagValue != null)		{
			lRequest.append("and lower(tagValue.VALUE) < lower(?) ");
			lParameterList.add(pLessThanTagValue.getValue());
		}
		lRequest.append(" and metadata.TAG_");
		lRequest.append(pTagImpl.getId().toUpperCase());
		lRequest.append("_ID ");
		lRequest.append(" = tagValue.TAG_VALUE_ID ");
		lRequest.append(" order by tagValue.VALUE");
		// Positional parameter 0 is the tag id. The optional bounds take positions 1, 2 and 3 in
		// the order greater, like, less, counting only those present. For example, greater "m" and
		// less "p" become positions 1 and 2.
		Query lQuery = pSession.createSQLQuery(lRequest.toString()).setString(0, pTagImpl.getId());
		for (int i = 0; i < lParameterList.size(); i++) {
			lQuery.setString(i + 1, lParameterList.get(i));
		}
		List lList = lQuery.list();
		// The total is taken before the limit is applied, so it reports every match even when
		// fewer values are returned.
		Integer lTotal = new Integer(lList.size());
		if (pCountOnly) {
			return lTotal;
		}
		Iterator lIterator = lList.iterator();
		// The limit is compared against the whole size of pTagValueList, including entries the
		// caller put there before. With limit 10 and an empty list, 25 matches return a total of
		// 25 and add 10 values.
		while (lIterator.hasNext() && (pLimit == null || pTagValueList.size() < pLimit.intValue())) {
			String lValue = (String)lIterator.next();
			HGStringTagValue lHGStringTagValue = new HGStringTagValue();
			lHGStringTagValue.setRef(pTagRef);
			lHGStringTagValue.setValue(lValue);
			pTagValueList.add(lHGStringTagValue);
		}
		return lTotal;
	}

	/**
	 * Same scheme as the string variant for long values, but with plain numeric comparison and
	 * without a like filter. Both bounds are exclusive.
	 */
	private Integer getLongTagValueList(final Session pSession, final TagImpl pTagImpl, final boolean pCountOnly, final Integer pLimit, final HGLongTagValue pGreaterThanTagValue , final HGLongTagValue pLessThanTagValue , final HGTagRef pTagRef , List<HGTagValue> pTagValueList) {
		List<Long> lParameterList = new ArrayList<Long>();
		StringBuffer lRequest = new StringBuffer();
		lRequest.append("select distinct tagValue.VALUE from HG_LONG_TAG_VALUE as tagValue , HG_METADATA_");
		lRequest.append(pTagImpl.getRepositoryId().toUpperCase());
		lRequest.append(" as metadata ");
		lRequest.append("where tagValue.TAG_ID = ? ");
		if (pGreaterThanTagValue != null)	{			lRequest.append("and tagValue.VALUE > ? ");			lParameterList.add(pGreaterThanTagValue.getValue());		}
		if (pLessThanTagValue != null)		{			lRequest.append("and tagValue.VALUE < ? ");			lParameterList.add(pLessThanTagValue.getValue());		}
		lRequest.append(" and metadata.TAG_");
		lRequest.append(pTagImpl.getId().toUpperCase());
		lRequest.append("_ID ");
		lRequest.append(" = tagValue.TAG_VALUE_ID ");
		lRequest.append(" order by tagValue.VALUE");
		Query lQuery = pSession.createSQLQuery(lRequest.toString()).setString(0, pTagImpl.getId());
		for (int i = 0; i < lParameterList.size(); i++) {
			lQuery.setLong(i + 1, lParameterList.get(i));
		}
		List lList = lQuery.list();
		Integer lTotal = new Integer(lList.size());
		if (pCountOnly) {
			return lTotal;
		}
		Iterator lIterator = lList.iterator();
		while (lIterator.hasNext() && (pLimit == null || pTagValueList.size() < pLimit.intValue())) {
			// Native results for this column are cast to Long, so the table's VALUE column must
			// map to a Java Long through the driver.
			Long lValue = (Long)lIterator.next();
			HGLongTagValue lHGTagValue = new HGLongTagValue();
			lHGTagValue.setRef(pTagRef);
			lHGTagValue.setValue(lValue);
			pTagValueList.add(lHGTagValue);
		}
		return lTotal;
	}

	/**
	 * Date variant: the bounds are bound with setDate, so only their calendar-date part takes part
	 * in the exclusive comparison.
	 */
	private Integer getDateTagValueList(final Session pSession, final TagImpl pTagImpl, final boolean pCountOnly, final Integer pLimit, final HGDateTagValue pGreaterThanTagValue , final HGDateTagValue pLessThanTagValue , final HGTagRef pTagRef , List<HGTagValue> pTagValueList) {
		List<Date> lParameterList = new ArrayList<Date>();
		StringBuffer lRequest = new StringBuffer();
		lRequest.append("select distinct tagValue.VALUE from HG_DATE_TAG_VALUE as tagValue , HG_METADATA_");
		lRequest.append(pTagImpl.getRepositoryId().toUpperCase());
		lRequest.append(" as metadata ");
		lRequest.append("where tagValue.TAG_ID = ? ");
		if (pGreaterThanTagValue != null)	{			lRequest.append("and tagValue.VALUE > ? ");			lParameterList.add(pGreaterThanTagValue.getValue());		}
		if (pLessThanTagValue != null)		{			lRequest.append("and tagValue.VALUE < ? ");			lParameterList.add(pLessThanTagValue.getValue());		}
		lRequest.append(" and metadata.TAG_");
		lRequest.append(pTagImpl.getId().toUpperCase());
		lRequest.append("_ID ");
		lRequest.append(" = tagValue.TAG_VALUE_ID ");
		lRequest.append(" order by tagValue.VALUE");
		Query lQuery = pSession.createSQLQuery(lRequest.toString()).setString(0, pTagImpl.getId());
		for (int i = 0; i < lParameterList.size(); i++) {
			lQuery.setDate(i + 1, lParameterList.get(i));
		}
		List lList = lQuery.list();
		Integer lTotal = new Integer(lList.size());
		if (pCountOnly) {
			return lTotal;
		}
		Iterator lIterator = lList.iterator();
		while (lIterator.hasNext() && (pLimit == null || pTagValueList.size() < pLimit.intValue())) {
			// Each returned value is typed as java.util.Date, which covers the java.sql date types
			// a driver returns.
			Date lValue = (Date)lIterator.next();
			HGDateTagValue lHGTagValue = new HGDateTagValue();
			lHGTagValue.setRef(pTagRef);
			lHGTagValue.setValue(lValue);
			pTagValueList.add(lHGTagValue);
		}
		return lTotal;
	}

	/**
	 * Time variant: the bounds are bound with setTime, so only their time-of-day part is compared.
	 */
	private Integer getTimeTagValueList(final Session pSession, final TagImpl pTagImpl, final boolean pCountOnly, final Integer pLimit, final HGTimeTagValue pGreaterThanTagValue , final HGTimeTagValue pLessThanTagValue , final HGTagRef pTagRef , List<HGTagValue> pTagValueList) {
		List<Date> lParameterList = new ArrayList<Date>();
		StringBuffer lRequest = new StringBuffer();
		lRequest.append("select distinct tagValue.VALUE from HG_TIME_TAG_VALUE as tagValue , HG_METADATA_");
		lRequest.append(pTagImpl.getRepositoryId().toUpperCase());
		lRequest.append(" as metadata ");
		lRequest.append("where tagValue.TAG_ID = ? ");
		if (pGreaterThanTagValue != null)	{			lRequest.append("and tagValue.VALUE > ? ");			lParameterList.add(pGreaterThanTagValue.getValue());		}
		if (pLessThanTagValue != null)		{			lRequest.append("and tagValue.VALUE < ? ");			lParameterList.add(pLessThanTagValue.getValue());		}
		lRequest.append(" and metadata.TAG_");
		lRequest.append(pTagImpl.getId().toUpperCase());
		lRequest.append("_ID ");
		lRequest.append(" = tagValue.TAG_VALUE_ID ");
		lRequest.append(" order by tagValue.VALUE");
		Query lQuery = pSession.createSQLQuery(lRequest.toString()).setString(0, pTagImpl.getId());
		for (int i = 0; i < lParameterList.size(); i++) {
			lQuery.setTime(i + 1, lParameterList.get(i));
		}
		List lList = lQuery.list();
		Integer lTotal = new Integer(lList.size());
		if (pCountOnly) {
			return lTotal;
		}
		Iterator lIterator = lList.iterator();
		while (lIterator.hasNext() && (pLimit == null || pTagValueList.size() < pLimit.intValue())) {
			Date lValue = (Date)lIterator.next();
			HGTimeTagValue lHGTagValue = new HGTimeTagValue();
			lHGTagValue.setRef(pTagRef);
			lHGTagValue.setValue(lValue);
			pTagValueList.add(lHGTagValue);
		}
		return lTotal;
	}

	/**
	 * Timestamp variant: the bounds are bound with setTimestamp, so the full date and time are
	 * compared.
	 */
	private Integer getTimestampTagValueList(final Session pSession, final TagImpl pTagImpl, final boolean pCountOnly, final Integer pLimit, final HGTimestampTagValue pGreaterThanTagValue , final HGTimestampTagValue pLessThanTagValue , final HGTagRef pTagRef , List<HGTagValue> pTagValueList) {
		List<Date> lParameterList = new ArrayList<Date>();
		StringBuffer lRequest = new StringBuffer();
		lRequest.append("select distinct tagValue.VALUE from HG_TIMESTAMP_TAG_VALUE as tagValue , HG_METADATA_");
		lRequest.append(pTagImpl.getRepositoryId().toUpperCase());
		lRequest.append(" as metadata ");
		lRequest.append("where tagValue.TAG_ID = ? ");
		if (pGreaterThanTagValue != null)	{			lRequest.append("and tagValue.VALUE > ? ");			lParameterList.add(pGreaterThanTagValue.getValue());		}
		if (pLessThanTagValue != null)		{			lRequest.append("and tagValue.VALUE < ? ");			lParameterList.add(pLessThanTagValue.getValue());		}
		lRequest.append(" and metadata.TAG_");
		lRequest.append(pTagImpl.getId().toUpperCase());
		lRequest.append("_ID ");
		lRequest.append(" = tagValue.TAG_VALUE_ID ");
		lRequest.append(" order by tagValue.VALUE");
		Query lQuery = pSession.createSQLQuery(lRequest.toString()).setString(0, pTagImpl.getId());
		for (int i = 0; i < lParameterList.size(); i++) {
			lQuery.setTimestamp(i + 1, lParameterList.get(i));
		}
		List lList = lQuery.list();
		Integer lTotal = new Integer(lList.size());
		if (pCountOnly) {
			return lTotal;
		}
		Iterator lIterator = lList.iterator();
		while (lIterator.hasNext() && (pLimit == null || pTagValueList.size() < pLimit.intValue())) {
			Date lValue = (Date)lIterator.next();
			HGTimestampTagValue lHGTagValue = new HGTimestampTagValue();
			lHGTagValue.setRef(pTagRef);
			lHGTagValue.setValue(lValue);
			pTagValueList.add(lHGTagValue);
		}
		return lTotal;
	}

	/**
	 * Returns every METADATA-type data item whose parent id is in pParentIdList, with all of its
	 * tag values. Each result row is decoded by convertToIndexData.
	 */
	public List<HGData> getMetaDataList(final Session pSession, final HGRepositoryRef pRepositoryRef, final List<String> pParentIdList) {
		// An empty IN ( ) list is not valid SQL, so the query is skipped and an empty list is
		// returned.
		if (pParentIdList.isEmpty()) {
			return new ArrayList<HGData>();
		}
		List<TagImpl> lTagImplList = getTagImplList(pSession, pRepositoryRef.getId());
	    int lSize = lTagImplList.size();
	    List<Object[]> lArrayList = null;
	    StringBuffer lRequest = new StringBuffer();
		// These four leading columns are read by convertToIndexData as indexes 0 to 3: id, parent,
		// type and repository. Tag values follow from index 4.
		lRequest.append("select hgdata.id as hg1, hgdata.parent_id as hg2, hgdata.type as hg3, hgdata.repository_id as hg4 ");
		// POUR CHAQUE ETIQUETTE
		for (int lTmpCount = 0; lTmpCount < lSize; lTmpCount++) {
			TagImpl lTagImpl = lTagImplList.get(lTmpCount);
			// construire une partie de la requête
		    lRequest.append(" , TAG_");
		    lRequest.append(lTagImpl.getId().toUpperCase());
		    lRequest.append(".value as VAL_");
		    lRequest.append(lTmpCount);
		}
	    lRequest.append(" from HG_DATA hgdata join HG_METADATA_");
	    lRequest.append(pRepositoryRef.getId().toUpperCase());
	    lRequest.append(" metadata on hgdata.id = metadata.data_id ");
    	// POUR CHAQUE ETIQUETTE
    	for (int lTmpCount = 0; lTmpCount < lSize; lTmpCount++) {
    		TagImpl lTagImpl = lTagImplList.get(lTmpCount);
			// construire l'alias de la table qui contient les valeurs
			String lTagTableName = "TAG_" + lTagImpl.getId().toUpperCase();
			// calculer le nom du label qui contient la référence de la valeur
			String lTagColumnName = "TAG_" + lTagImpl.getId().toUpperCase() + "_ID";
		    lRequest.append(" left outer join ");
		    lRequest.append(getTagValueTableName(lTagImpl));
		    lRequest.append(" ");
		    lRequest.append(lTagTableName);
		    lRequest.append(" on metadata.");
		    lRequest.append(lTagColumnName);
		    lRequest.append(" = ");
		    lRequest.append(lTagTableName);
		    lRequest.append(".tag_value_id ");
    	}
	    lRequest.append(" where hgdata.type = :type and hgdata.parent_id in ( :wrapIdList ) ");
	    // Named parameters here: type receives the ordinal of METADATA, and wrapIdList expands to
	    // one placeholder per parent id.
	    lArrayList = (List<Object[]>)pSession.createSQLQuery(lRequest.toString()).setInteger("type", HGDataType.METADATA.ordinal()).setParameterList("wrapIdList", pParentIdList).list();
	    List<HGData> lDataList = new ArrayList<HGData>();
	    for (Object[] lArray : lArrayList) {
	    	lDataList.add(convertToIndexData(pSession, lTagImplList, lArray));
	    }
	    return lDataList;
	}

	/**
	 * Runs a search in two passes over the same FROM/WHERE text. A count query gives the total,
	 * and unless pCountOnly is set, a second query returns the matching rows, optionally sorted
	 * and paged. The decoded rows are appended to pDataList. The returned value is always the
	 * unpaged count.
	 */
	public Integer findData(final Session pSession, final boolean pCaseSensitive, final boolean pCountOnly, final Integer pLimit, final Integer pStartIndex, final HGTag pFirstSortTag, final HGTagDecomposeType pFirstSortType, final HGTag pSecondSortTag, final HGRepositoryRef pRepositoryRef, final HGFindOperator pFullRequest, List<HGData> pDataList) {
	    List<TagImpl> lTagImplList = getTagImplList(pSession, pRepositoryRef.getId());
	    List<Object> lParameterList = new ArrayList<Object>();
	    StringBuffer lRequest = new StringBuffer();
	    // The WHERE text and lParameterList are built once and used by both queries. The :paramN
	    // names in the text match the list positions, so the list must not change between the two
	    // queries.
	    String lMainRequest = createMainFindRequest(pRepositoryRef, lTagImplList, pCaseSensitive, pFullRequest, lParameterList);
	    Integer lTotal = null;
	    lRequest = new StringBuffer();
	    lRequest.append("select count(metadata.data_id) ");
	    lRequest.append(lMainRequest);
	    SQLQuery lQuery = createFindSQLQuery(pSession, lRequest.toString(), lParameterList);
	    // On PostgreSQL a native count comes back as BigInteger; for other modes the code expects
	    // an Integer.
	    if (HibernateUtil.getHibernateMode().equals(HibernateMode.POSTGRESQL)) {
	    	lTotal = new Integer(((BigInteger)lQuery.uniqueResult()).intValue());
	    } else {
	    	lTotal = (Integer)lQuery.uniqueResult();
	    }
		if (pCountOnly) {
			return lTotal;
		}
	    int lSize = lTagImplList.size();
	    lRequest = new StringBuffer();
		lRequest.append("select hgdata.id as hg1, hgdata.parent_id as hg2, hgdata.type as hg3, hgdata.repository_id as hg4 ");
	    // POUR CHAQUE ETIQUETTE
		for (int lTmpCount = 0; lTmpCount < lSize; lTmpCount++) {
			TagImpl lTagImpl = lTagImplList.get(lTmpCount);
	    	// construire une partie de la requête
		    lRequest.append(" , TAG_");
		    lRequest.append(lTagImpl.getId().toUpperCase());
		    lRequest.append(".value as VAL_");
		    lRequest.append(lTmpCount);
		}
	    lRequest.append(" ");
    	lRequest.append(lMainRequest);
	    // Sort columns are VAL_n aliases, with n being the sort tag's index in the
	    // position-ordered tag list. When only one sort tag is given, whichever one is present is
	    // used.
	    if (pFirstSortTag != null && pSecondSortTag != null) {
		    lRequest.append(" order by VAL_");
		    int lFirstIndex = getTagListIndex(lTagImplList, pFirstSortTag.getRef().getId());
		    lRequest.append(lFirstIndex);
		    lRequest.append(" , VAL_");
		    int lSecondIndex = getTagListIndex(lTagImplList, pSecondSortTag.getRef().getId());
		    lRequest.append(lSecondIndex);
	    } else if (pFirstSortTag != null || pSecondSortTag != null) {
		    lRequest.append(" order by VAL_");
		    int lSecondIndex = getTagListIndex(lTagImplList, (pFirstSortTag != null ? pFirstSortTag : pSecondSortTag).getRef().getId());
		    lRequest.append(lSecondIndex);
	    }
    	lQuery = createFindSQLQuery(pSession, lRequest.toString(), lParameterList);
	    // Paging applies only when a limit is set; the start index defaults to 0 then. Without a
	    // limit, pStartIndex is ignored.
	    if (pLimit != null) {
		    lQuery.setMaxResults(pLimit.intValue());
    		if (pStartIndex != null) {
			    lQuery.setFirstResult(pStartIndex.intValue());
    		} else {
			    lQuery.setFirstResult(0);
    		}
	    }
	    List<Object[]> lArrayList = (List<Object[]>)lQuery.list();
	    for (Object[] lArray : lArrayList) {
	    	pDataList.add(convertToIndexData(pSession, lTagImplList, lArray));
	    }
	    return lTotal;
	}

	/**
	 * Returns the position of the tag whose id equals pId exactly (case-sensitive), matching the
	 * VAL_n numbering built in findData.
	 */
	private int getTagListIndex(final List<TagImpl> pTagImplList, final String pId) {
		int lResult = 0;
		int lSize = pTagImplList.size();
		for (int i = 0; i < lSize; i++) {
			if (pTagImplList.get(i).getId().equals(pId)) {
				lResult = i;
				break;
			}
		}
		return lResult;
	}

	/**
	 * Decodes one result row laid out as id, parent id, type ordinal, repository id and then one
	 * value per tag. Parent and data references share one repository reference object.
	 */
	private HGData convertToIndexData(final Session pSession, final List<TagImpl> pTagImplList, final Object[] pArray) {
		HGData lResult = new HGData();
		HGRepositoryRef lRepositoryRef = new HGRepositoryRef();
		lRepositoryRef.setId((String)pArray[3]);
		HGDataRef lDataRef = new HGDataRef();
		lDataRef.setId((String)pArray[0]);
		lDataRef.setRepositoryRef(lRepositoryRef);
		lResult.setRef(lDataRef);
		// The type column is cast to Integer, so the driver must return that type for
		// HG_DATA.type.
		lResult.setType(HGDataType.values()[((Integer)pArray[2]).intValue()]);
		if (pArray[1] != null) {
			HGDataRef lParentRef = new HGDataRef();
			lParentRef.setId((String)pArray[1]);
			lParentRef.setRepositoryRef(lRepositoryRef);
			lResult.setParentRef(lParentRef);
		}
		HGMetaDataContent lContent = new HGMetaDataContent();
		lResult.setContent(lContent);
		lContent.setTagValueList(convertToTagValueList(pSession, pTagImplList, pArray));
		return lResult;
	}

	/**
	 * Tag i is read from array index i + 4, after the four HG_DATA columns. A null from the left
	 * join means no value, and nothing is added for that tag.
	 */
	private List<HGTagValue> convertToTagValueList(final Session pSession, final List<TagImpl> pTagImplList, final Object[] pArray) {
		List<HGTagValue> lHGTagValueList = new ArrayList<HGTagValue>();
		int lSize = pTagImplList.size();
		// POUR CHAQUE ETIQUETTE
		for (int lTmpCount = 0; lTmpCount < lSize; lTmpCount++) {
			TagImpl lTagImpl = pTagImplList.get(lTmpCount);
	    	if (pArray[lTmpCount + 4] != null) {
	    		HGTagValue lHGTagValue = IndexingImplUtil.convertTagValueImpl(lTagImpl, pArray[lTmpCount + 4]);
	    		lHGTagValueList.add(lHGTagValue);
			}
		}
		return lHGTagValueList;
	}

	/**
	 * Builds the shared FROM and WHERE part used by findData and findTagValueList. It joins
	 * HG_DATA to the repository's metadata table and left-joins every tag's value table under the
	 * alias TAG_<ID>. The search tree is appended as the WHERE condition, and its parameter values
	 * are added to pParameterList in the order they are referenced.
	 */
	private String createMainFindRequest(final HGRepositoryRef pRepositoryRef, final List<TagImpl> pTagImplList, final boolean pCaseSensitive, final HGFindOperator pFullRequest, final List<Object> pParameterList) {
		StringBuffer lRequest = new StringBuffer();
	    lRequest.append(" from HG_DATA hgdata join HG_METADATA_");
	    lRequest.append(pRepositoryRef.getId().toUpperCase());
	    lRequest.append(" metadata on hgdata.id = metadata.data_id ");
	    int lSize = pTagImplList.size();
    	// POUR CHAQUE ETIQUETTE
    	for (int lTmpCount = 0; lTmpCount < lSize; lTmpCount++) {
    		TagImpl lTagImpl = pTagImplList.get(lTmpCount);
			// construire l'alias de la table qui contient les valeurs
			String lTagTableName = "TAG_" + lTagImpl.getId().toUpperCase();
			// calculer le nom du label qui contient la référence de la valeur
			String lTagColumnName = "TAG_" + lTagImpl.getId().toUpperCase() + "_ID";
		    lRequest.append(" left outer join ");
		    lRequest.append(getTagValueTableName(lTagImpl));
		    lRequest.append(" ");
		    lRequest.append(lTagTableName);
		    lRequest.append(" on metadata.");
		    lRequest.append(lTagColumnName);
		    lRequest.append(" = ");
		    lRequest.append(lTagTableName);
		    lRequest.append(".tag_value_id ");
    	}
	    // Every tag used in the search tree must belong to this repository; otherwise the
	    // generated condition would name a TAG_<ID> alias that was never joined.
	    checkFindOperatorTags(pTagImplList, pFullRequest);
	    lRequest.append(" where ( ");
	    lRequest.append(createFindRequest(pRepositoryRef, pCaseSensitive, pFullRequest, pParameterList));
	    lRequest.append(" ) ");
	    return lRequest.toString();
	}

	/**
	 * Walks the operator tree recursively. Only binary operators name a tag, so logical operators
	 * just recurse into their children, and the all-operator needs no check.
	 */
	private void checkFindOperatorTags(final List<TagImpl> pTagImplList, final HGFindOperator pOperator) {
		if (pOperator instanceof HGFindLogicalOperator) {
			for (HGFindOperator lOperator : ((HGFindLogicalOperator)pOperator).getOperatorList()) {
				checkFindOperatorTags(pTagImplList, lOperator);
			}
		} else if (pOperator instanceof HGFindBinaryOperator) {
			checkTagId(pTagImplList, ((HGFindBinaryOperator)pOperator).getValue().getRef().getId());
		}
	}

	/**
	 * Compares ids in upper case, matching the upper-cased aliases, so ids that differ only in
	 * case count as the same tag. An id absent from the list raises HGRuntimeException.
	 */
	private void checkTagId(final List<TagImpl> pTagImplList, final String pId) {
		String lId = pId.toUpperCase();
		for (TagImpl lTagImpl : pTagImplList) {
			if (lTagImpl.getId().toUpperCase().equals(lId)) {
				return;
			}
		}
		log.error("Etiquette inconnue dans ce référentiel");
		throw new HGRuntimeException("Etiquette inconnue dans ce référentiel");
	}

	/**
	 * Dispatches on the operator's concrete class. Each branch returns a parenthesised fragment,
	 * so fragments can be nested without precedence problems.
	 */
	private String createFindRequest(final HGRepositoryRef pRepositoryRef, final boolean pCaseSensitive, final HGFindOperator pFullRequest, final List<Object> pParameterList) {
		// pFullRequest : HGFindLogicalOperator, HGFindBinaryOperator ou HGFindAllOperator
		if (pFullRequest instanceof HGFindLogicalOperator) {
			return createFindLogicalRequest(pRepositoryRef, pCaseSensitive, (HGFindLogicalOperator)pFullRequest, pParameterList);
		} else if (pFullRequest instanceof HGFindBinaryOperator) {
			return createFindBinaryRequest(pCaseSensitive, (HGFindBinaryOperator)pFullRequest, pParameterList);
		} else if (pFullRequest instanceof HGFindAllOperator) {
			return createFindAllRequest(pRepositoryRef, pParameterList);
		} else {
			log.error("Operateur de recherche non supporté");
			throw new HGRuntimeException("Operateur de recherche non supporté");
		}
	}

	/**
	 * Joins the child fragments with the logical type's enum name used verbatim as SQL, so the
	 * result is valid SQL only when that name is an SQL connector such as AND or OR. With three
	 * children the output has the shape ( c1 AND c2 AND c3 ). An empty operator list yields ( ),
	 * which no database accepts.
	 */
	private String createFindLogicalRequest(final HGRepositoryRef pRepositoryRef, final boolean pCaseSensitive, final HGFindLogicalOperator pFullRequest, final List<Object> pParameterList) {
		String lConnector = pFullRequest.getType().name();
		List<HGFindOperator> lOperatorList = pFullRequest.getOperatorList();
		StringBuffer lRequest = new StringBuffer();
		lRequest.append(" ( ");
	    int lSize = lOperatorList.size();
    	for (int lTmpCount = 0; lTmpCount < lSize; lTmpCount++) {
    		HGFindOperator lOperator = lOperatorList.get(lTmpCount);
    		String lSubRequest = createFindRequest(pRepositoryRef, pCaseSensitive, lOperator, pParameterList);
    		lRequest.append(" ");
    		lRequest.append(lSubRequest);
    		lRequest.append(" ");
	    	if (lTmpCount < (lSize - 1)) {
	    		lRequest.append(" ");
	    		lRequest.append(lConnector);
	    		lRequest.append(" ");
	    	}
    	}
	    lRequest.append(" ) ");
	    return lRequest.toString();
	}

	/**
	 * Builds one comparison between a tag's value column and a named parameter, registering the
	 * value in pParameterList.
	 */
	private String createFindBinaryRequest(final boolean pCaseSensitive, final HGFindBinaryOperator pFullRequest, final List<Object> pParameterList) {
		boolean lCaseSensitiveLine = false;
		// Despite its name, the flag is true when the search is case-insensitive and the value is
		// a string. Both sides are then wrapped in lower().
		if (!pCaseSensitive && pFullRequest.getValue() instanceof HGStringTagValue) {
			lCaseSensitiveLine = true;
		}
		StringBuffer lRequest = new StringBuffer();
		lRequest.append(" ( ");
		if (lCaseSensitiveLine) {
			lRequest.append("lower(");
		}
		// calculer l'alias de la table qui contient les valeurs avec le label
		lRequest.append("TAG_");
		lRequest.append(pFullRequest.getValue().getRef().getId().toUpperCase());
		lRequest.append(".value ");
		if (lCaseSensitiveLine) {
			lRequest.append(")");
		}
		// EQUAL on a string value becomes like, so wildcard characters in the searched value act
		// as patterns. Other value types use =.
		if (pFullRequest.getType().equals(HGFindBinaryOperatorType.EQUAL)) {
		    if (pFullRequest.getValue() instanceof HGStringTagValue) {
		    	lRequest.append("like");
		    } else {
		    	lRequest.append("=");
		    }
		} else if (pFullRequest.getType().equals(HGFindBinaryOperatorType.DIFF)) {
		    lRequest.append("<>");
		} else if (pFullRequest.getType().equals(HGFindBinaryOperatorType.SUP_EQUAL)) {
		    lRequest.append(">=");
		} else if (pFullRequest.getType().equals(HGFindBinaryOperatorType.SUP)) {
		    lRequest.append(">");
		} else if (pFullRequest.getType().equals(HGFindBinaryOperatorType.INF_EQUAL)) {
		    lRequest.append("<=");
		} else if (pFullRequest.getType().equals(HGFindBinaryOperatorType.INF)) {
		    lRequest.append("<");
		} else {
		    log.error("Type d'operateur binaire de recherche non supporté");
		    throw new HGRuntimeException("Type d'operateur binaire de recherche non supporté");
		}
		if (lCaseSensitiveLine) {
			lRequest.append(" lower(");
		}
		// The parameter name is param plus the list size before adding, so it always equals the
		// value's index in the list. For example, the first condition becomes :param0 and the
		// second :param1.
		lRequest.append(" :param");
		lRequest.append(pParameterList.size());
		pParameterList.add(pFullRequest.getValue());
		if (lCaseSensitiveLine) {
			lRequest.append(")");
		}
	    lRequest.append(" ) ");
	    return lRequest.toString();
	}

	/**
	 * Matches every data item of the repository. The repository ref is stored in the list and
	 * bound by its id in createFindSQLQuery.
	 */
	private String createFindAllRequest(final HGRepositoryRef pRepositoryRef, final List<Object> pParameterList) {
		StringBuffer lRequest = new StringBuffer();
		lRequest.append(" ( hgdata.repository_id = :param");
		lRequest.append(pParameterList.size());
		pParameterList.add(pRepositoryRef);
	    lRequest.append(" ) ");
		return lRequest.toString();
	}

	/**
	 * Binds each collected parameter as paramN, where N is its index in the list. The binding type
	 * follows the object's class. An object of a class not listed here is left unbound, and
	 * executing the query then fails on the missing parameter.
	 */
	private SQLQuery createFindSQLQuery(final Session pSession, final String pRequest, final List<Object> pParameterList) {
	    SQLQuery lQuery = pSession.createSQLQuery(pRequest.toString());
	    int lSize = pParameterList.size();
	    for (int i = 0; i < lSize; i++) {
	    	Object lObject = pParameterList.get(i);
	    	if (lObject instanceof HGTagRef) {
	    		lQuery.setString("param" + Integer.toString(i), ((HGTagRef)lObject).getId());
	    	} else if (lObject instanceof HGStringTagValue) {
	    		lQuery.setString("param" + Integer.toString(i), ((HGStringTagValue)lObject).getValue());
	    	} else if (lObject instanceof HGLongTagValue) {
	    		lQuery.setLong("param" + Integer.toString(i), ((HGLongTagValue)lObject).getValue().longValue());
	    	} else if (lObject instanceof HGDateTagValue) {
	    		lQuery.setDate("param" + Integer.toString(i), ((HGDateTagValue)lObject).getValue());
	    	} else if (lObject instanceof HGTimeTagValue) {
	    		lQuery.setTime("param" + Integer.toString(i), ((HGTimeTagValue)lObject).getValue());
	    	} else if (lObject instanceof HGTimestampTagValue) {
	    		lQuery.setTimestamp("param" + Integer.toString(i), ((HGTimestampTagValue)lObject).getValue());
	    	} else if (lObject instanceof HGDataType) {
	    		lQuery.setLong("param" + Integer.toString(i), ((HGDataType)lObject).ordinal());
	    	} else if (lObject instanceof HGRepositoryRef) {
	    		lQuery.setString("param" + Integer.toString(i), ((HGRepositoryRef)lObject).getId());
	    	} else if (lObject instanceof TagImpl) {
	    		lQuery.setEntity("param" + Integer.toString(i), lObject);
	    	}
	    }
	    return lQuery;
	}

	/**
	 * Returns the distinct values of one reference tag across all data items that match the search
	 * tree, sorted by value. The values are added to pTagValueList. The reference tag is checked
	 * against the repository before its alias is used in the select list.
	 */
	public void findTagValueList(final Session pSession, final HGRepositoryRef pRepositoryRef, final HGFindOperator pFullRequest, final HGTagRef pRefTag, List<HGTagValue> pTagValueList) {
	    List<TagImpl> lTagImplList = getTagImplList(pSession, pRepositoryRef.getId());
	    checkTagId(lTagImplList, pRefTag.getId());
	    TagImpl lRefTagImpl = (TagImpl)pSession.load(TagImpl.class, pRefTag.getId());
	    List<Object> lParameterList = new ArrayList<Object>();
	    StringBuffer lRequest = new StringBuffer();
	    lRequest.append("select distinct TAG_");
	    lRequest.append(lRefTagImpl.getId().toUpperCase());
	    lRequest.append(".value as val0");
	    // The true flag turns off the lower() wrapping, so string conditions here always compare
	    // with case.
	    String lMainRequest = createMainFindRequest(pRepositoryRef, lTagImplList, true, pFullRequest, lParameterList);
    	lRequest.append(lMainRequest);
	    lRequest.append(" order by val0");
	    SQLQuery lQuery = createFindSQLQuery(pSession, lRequest.toString(), lParameterList);
	    for (Object lObject : lQuery.list()) {
	    	// Matching items without a value for the reference tag come back as null through the
	    	// left join and are skipped.
	    	if (lObject != null) {
	    		pTagValueList.add(IndexingImplUtil.convertTagValueImpl(lRefTagImpl, lObject));
	    	}
	    }
	}

}
