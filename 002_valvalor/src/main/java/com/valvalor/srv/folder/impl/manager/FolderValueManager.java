/*
 * Builds the entries for one level of a folder's tag tree: it picks the folder tag for the next
 * level, asks the repository service for the tag values that match the parent's query, and turns
 * each distinct value into an HGFolderTagValue with a display name, its matching tree node and a
 * narrower query. Tree child nodes that the repository did not return are parsed back from their
 * stored strings and inserted among the results by sort key. For each tag type it handles,
 * createTagValue parses the same text formats that getTagValueName writes. Anomalies go into a
 * list supplied by the caller, and any anomaly ends the call with an empty list.
 */
package com.valvalor.srv.folder.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.common.impl.dao.HibernateUtil;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTag;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTagRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderTreeNode;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;
import com.valvalor.srv.repository.impl.dao.objects.TagImpl;
import com.valvalor.srv.repository.impl.service.RepositoryService;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.hibernate.Session;

/**
 * Holds no fields, so calls share no state; the only database access is the short-lived Hibernate
 * session opened in getTagType.
 */
public class FolderValueManager {
	/**
	 * A null folderTagValue means the folder's root level (level 0, with the folder's own query
	 * and tree). Otherwise the call works one level below that value, using the value's query and
	 * subtree, so the caller passes back the entries it got from an earlier call to go deeper.
	 */
	public List<HGFolderTagValue> getFolderTagValue(HGFolder folder, HGFolderTagValue folderTagValue, List<HGAnomaly> eltAnomalieList) {
		List<HGFolderTagValue> result = new ArrayList<HGFolderTagValue>();
		
		HGRepositoryRef eltRepositoryRef = folder.getRepositoryRef();
		
		RepositoryService repositoryService = ServiceFactory.getRepositoryService();
		
		// DATA
		int eltLevel = 0;
		HGFindQuery metadataQuery = null;
		if (folderTagValue == null) {
			eltLevel = 0;
			metadataQuery = folder.getQuery();
		} else {
			eltLevel = folderTagValue.getLevel() + 1;
			metadataQuery = folderTagValue.getQuery();
		}
		
		// Precondition: the folder's tag list needs an entry at eltLevel, so this must not be
		// called for a value that is already at the folder's last tag level.
		HGFolderTag eltFolderTag = folder.getTagList().get(eltLevel);
		
		HGFolderTagRef eltFolderTagRef = eltFolderTag.getRef();
		HGTagRef eltTagRef = eltFolderTag.getTagRef();
		
		// This is null when the tag lookup fails; createTagValue then returns null, and only the
		// repository-returned values appear in the result.
		HGTagType eltTagType = getTagType(eltTagRef);
		
		HGTagDecomposeType eltDecomposeType = eltFolderTag.getDecomposeType();
		
		HGFolderTreeNode tree = null;
		if (folderTagValue == null) {
			tree = folder.getTree();
		} else {
			tree = folderTagValue.getTree();
		}
		
		// SELECT
		List<HGTagValue> eltTagValueList = new ArrayList<HGTagValue>();
		// A runtime failure in the search becomes an anomaly with code RT_RT_01_01 and the
		// exception message, instead of propagating.
		try {
			repositoryService.findTagValueList(eltRepositoryRef, metadataQuery, eltTagRef, eltTagValueList, eltAnomalieList);
		} catch (RuntimeException e) {
			HGAnomaly eltAnomalie = new HGAnomaly();
			eltAnomalie.setCode("RT_RT_01_01");
			eltAnomalie.getParamList().add(e.getMessage());
			eltAnomalieList.add(eltAnomalie);
		}
		// The check is on the whole list, so anomalies that were already in it before this call
		// also give an empty result.
		if (!eltAnomalieList.isEmpty()) {
			return result;
		}
		
		convert(eltRepositoryRef, eltFolderTagRef, eltTagRef, eltTagType, eltDecomposeType, metadataQuery, eltLevel, result, eltTagValueList, tree);
		
		return result;
	}
	
	/**
	 * Opens its own session, loads the tag row by id and maps its stored int to the HGTagType
	 * constant with that ordinal. Any exception, such as a missing row or an out-of-range ordinal,
	 * gives null. The finally block closes the session on every path.
	 */
	private HGTagType getTagType(HGTagRef eltTagRef) {
		Session session = HibernateUtil.getSessionFactory().openSession();
		HGTagType result = null;
		try {
			TagImpl eltTagImpl = (TagImpl) session.load(TagImpl.class, eltTagRef.getId());
			// For example, a stored type of 0 maps to the first declared HGTagType constant.
			result = HGTagType.values()[eltTagImpl.getType()];
		} catch (RuntimeException e) {
			return null;
		} catch (Exception e) {
			return null;
		} finally {
			session.close();
		}
		return result;
	}
	
	/**
	 * Works in two passes that share the list of names already used. The first pass appends
	 * repository values in the order the repository returned them, skipping repeated display
	 * names. The second pass adds tree child nodes whose names are not yet present and inserts
	 * each one at its sorted position.
	 */
	private void convert(HGRepositoryRef eltRepositoryRef, HGFolderTagRef eltFolderTagRef, HGTagRef eltTagRef, HGTagType eltTagType, HGTagDecomposeType eltDecomposeType, HGFindQuery eltQuery, int eltLevel, List<HGFolderTagValue> result, List<HGTagValue> eltTagValueList, HGFolderTreeNode eltTree) {
		List<String> eltFolderTagValueNameList = new ArrayList<String>();
		
		for (HGTagValue eltTagValue : eltTagValueList) {
			String eltTagValueName = getTagValueName(eltTagValue, eltDecomposeType);
			
			// Deduplication is by display name, so with YEAR decomposition the dates 2020-03-01
			// and 2020-07-15 both become "2020". Only the first one produces an entry, and its
			// query then covers the whole year anyway.
			if (eltFolderTagValueNameList.contains(eltTagValueName)) {
				continue;
			}
			eltFolderTagValueNameList.add(eltTagValueName);
			
			HGFolderTagValue eltFolderTagValue = new HGFolderTagValue();
			eltFolderTagValue.setRef(eltFolderTagRef);
			eltFolderTagValue.setRepositoryRef(eltRepositoryRef);
			eltFolderTagValue.setTagValue(eltTagValue);
			eltFolderTagValue.setTagDecomposeType(eltDecomposeType);
			eltFolderTagValue.setLevel(eltLevel);
			eltFolderTagValue.setChildTagValueListLoaded(false);
			
			
			// The loop does not stop at the first match, so if several child nodes share a tag
			// string the last one wins. With no match, the entry's tree is set to null.
			if (eltTree != null) {
				HGFolderTreeNode subTree = null;
				for (HGFolderTreeNode eltSubTree : eltTree.getChild()) {
					if (eltTagValueName.equals(eltSubTree.getTagString())) {
						subTree = eltSubTree;
					}
				}
				eltFolderTagValue.setTree(subTree);
			}
			
			eltFolderTagValue.setQuery(createQuery(eltTagValue, eltDecomposeType, eltQuery));
			
			result.add(eltFolderTagValue);
		}
		// Child nodes of the tree that have a name the repository did not return still get an
		// entry here, so they show up even when no data matches them.
		if (eltTree != null) {
			for (HGFolderTreeNode eltSubTree : eltTree.getChild()) {
				String subTreeTagValue = eltSubTree.getTagString();
				if (eltFolderTagValueNameList.contains(subTreeTagValue)) {
					continue;
				}
				// Recording the name also keeps two tree children with the same tag string from
				// producing two entries.
				eltFolderTagValueNameList.add(subTreeTagValue);
				
				HGTagValue eltTagValue = createTagValue(subTreeTagValue, eltTagRef, eltTagType, eltDecomposeType);
				// Skipped when the tag type is unknown or the string does not parse under the
				// current tag type and decomposition.
				if (eltTagValue == null) {
					continue;
				}
				
				HGFolderTagValue eltFolderTagValue = new HGFolderTagValue();
				eltFolderTagValue.setRef(eltFolderTagRef);
				eltFolderTagValue.setRepositoryRef(eltRepositoryRef);
				eltFolderTagValue.setTagValue(eltTagValue);
				eltFolderTagValue.setTagDecomposeType(eltDecomposeType);
				eltFolderTagValue.setLevel(eltLevel);
				eltFolderTagValue.setChildTagValueListLoaded(false);
				
				eltFolderTagValue.setTree(eltSubTree);
				// tagAuto is set to false only for these tree-derived entries; entries from the
				// first pass keep whatever default HGFolderTagValue has.
				eltFolderTagValue.setTagAuto(false);
				
				eltFolderTagValue.setQuery(createQuery(eltTagValue, eltDecomposeType, eltQuery));
				
				// Insertion uses a linear scan by sort key. The first-pass entries keep repository
				// order, so this only places the new entry relative to what it finds and does not
				// re-sort the list.
				result.add(addedIndex(result, eltFolderTagValue), eltFolderTagValue);
			}
		}
	}
	
	/**
	 * Returns the index of the first entry whose sort key is strictly greater, or the list size
	 * when none is, so entries with equal keys keep arrival order. For example, with keys "01",
	 * "03", "05", a new "03" goes to index 2.
	 */
	private int addedIndex(List<HGFolderTagValue> result, HGFolderTagValue eltFolderTagValue) {
		String compare = getTagValueSort(eltFolderTagValue.getTagValue(), eltFolderTagValue.getTagDecomposeType());
		for (int i = 0; i < result.size(); i++) {
			HGFolderTagValue iterator = result.get(i);
			String iteratorValue = getTagValueSort(iterator.getTagValue(), iterator.getTagDecomposeType());
			if (iteratorValue.compareTo(compare)>0) {
				return i;
			}
		}
		return result.size();
	}
	
	/**
	 * Produces a string whose lexicographic order is used as the sort order by addedIndex. Null
	 * gives "", and unmatched type and decomposition combinations also fall through to "".
	 */
	private String getTagValueSort(HGTagValue tagValue, HGTagDecomposeType tagDecomposeType) {
		if (tagValue == null)
			return "";
		if (tagValue instanceof HGStringTagValue) {
			return ((HGStringTagValue) tagValue).getValue();
		} else if (tagValue instanceof HGLongTagValue) {
			// Left-pads with zeros to the 19 digits of Long.MAX_VALUE so that string order matches
			// numeric order for non-negative values. For example, 42 becomes
			// "0000000000000000042".
			String longString = ((HGLongTagValue) tagValue).getValue().toString();
			int minLength = Long.toString(Long.MAX_VALUE).length();
			StringBuffer result = new StringBuffer(minLength);
			result.append(longString);
			while (result.length()<minLength) {
				result.insert(0, '0');
			}
			return result.toString();
		} else if (tagValue instanceof HGTimeTagValue) {
			Date value = ((HGTimeTagValue) tagValue).getValue();
			// Uses the locale's medium time format, which is the same text getTagValueName shows.
			DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			return dateFormat.format(value);
		} else if (tagDecomposeType.equals(HGTagDecomposeType.NONE)) {
			if (tagValue instanceof HGDateTagValue) {
				Date value = ((HGDateTagValue) tagValue).getValue();
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
				return dateFormat.format(value);
			} else if (tagValue instanceof HGTimestampTagValue) {
				Date value = ((HGTimestampTagValue) tagValue).getValue();
				DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				return dateFormat.format(value);
			}
		} else {
			// In decomposed mode only Date and Timestamp values carry a date, and the key keeps
			// just the fields of the decomposition. MONTH and DAY are two digits, so "03" sorts
			// before "11".
			Date date = null;
			if (tagValue instanceof HGDateTagValue) {
				date = ((HGDateTagValue) tagValue).getValue();
			} else if (tagValue instanceof HGTimestampTagValue) {
				date = ((HGTimestampTagValue) tagValue).getValue();
			}
			
			if (tagDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH)) {
				DateFormat dateFormat = new SimpleDateFormat("yyyyMM");
				return dateFormat.format(date);
			} else if (tagDecomposeType.equals(HGTagDecomposeType.YEAR)) {
				DateFormat dateFormat = new SimpleDateFormat("yyyy");
				return dateFormat.format(date);
			} else if (tagDecomposeType.equals(HGTagDecomposeType.MONTH)) {
				Calendar calendar = new GregorianCalendar();
				calendar.setTime(date);
				DateFormat dateFormat = new SimpleDateFormat("MM");
				return dateFormat.format(date);
			} else if (tagDecomposeType.equals(HGTagDecomposeType.DAY)) {
				DateFormat dateFormat = new SimpleDateFormat("dd");
				return dateFormat.format(date);
			}
		}
		return "";
	}
	
	/**
	 * Builds a tag value from a display string, choosing the value class from the tag type.
	 * String-like types wrap the text unchanged, LONG and FILE_SIZE go through Long.valueOf, and
	 * the date, time and timestamp types parse with the pattern for the decomposition. Parse
	 * failures and unhandled types give null.
	 */
	private HGTagValue createTagValue(String value, HGTagRef eltTagRef, HGTagType eltTagType, HGTagDecomposeType eltDecomposeType) {
		if (eltTagType == null) {
			return null;
		} else if (HGTagType.STRING_UPPER_CASE.equals(eltTagType) || HGTagType.STRING_LOWER_CASE.equals(eltTagType) || HGTagType.STRING_NO_CASE.equals(eltTagType) || HGTagType.FILE_NAME.equals(eltTagType) || HGTagType.FILE_EXTENTION.equals(eltTagType) || HGTagType.FILE_TYPE.equals(eltTagType)) {
			HGStringTagValue result = new HGStringTagValue();
			result.setRef(eltTagRef);
			result.setValue(value);
			return result;
		} else if (HGTagType.LONG.equals(eltTagType) || HGTagType.FILE_SIZE.equals(eltTagType)) {
			try {
				HGLongTagValue result = new HGLongTagValue();
				result.setRef(eltTagRef);
				result.setValue(Long.valueOf(value));
				return result;
			} catch (Exception e) {
				return null;
			}
		} else if (HGTagType.DATE_INIT.equals(eltTagType) || HGTagType.DATE_NO_INIT.equals(eltTagType)) {
			Date date = null;
			try {
				// NONE uses the locale's long date format, the same one getTagValueName uses to
				// write the name.
				if (eltDecomposeType.equals(HGTagDecomposeType.NONE)) {
					DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
					date = dateFormat.parse(value);
				} else if (eltDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH)) {
					// Pattern fields missing from the text take SimpleDateFormat's defaults, so
					// "2020 - March" (in an English locale) parses to 1 March 2020 at midnight.
					DateFormat dateFormat = new SimpleDateFormat("yyyy - MMMMM");
					date = dateFormat.parse(value);
				} else if (eltDecomposeType.equals(HGTagDecomposeType.YEAR)) {
					DateFormat dateFormat = new SimpleDateFormat("yyyy");
					date = dateFormat.parse(value);
				} else if (eltDecomposeType.equals(HGTagDecomposeType.MONTH)) {
					// With no year in the pattern, the parse falls back to the default year, so
					// "March" becomes 1 March 1970.
					DateFormat dateFormat = new SimpleDateFormat("MMMMM");
					date = dateFormat.parse(value);
				} else if (eltDecomposeType.equals(HGTagDecomposeType.DAY)) {
					DateFormat dateFormat = new SimpleDateFormat("dd");
					date = dateFormat.parse(value);
				}
			} catch (Exception e) {
				return null;
			}
			// Date is still null only when the decomposition matches none of the branches above.
			if (date == null) {
				return null;
			}
			HGDateTagValue result = new HGDateTagValue();
			result.setRef(eltTagRef);
			result.setValue(date);
			return result;
		} else if (HGTagType.TIME_INIT.equals(eltTagType) || HGTagType.TIME_NO_INIT.equals(eltTagType)) {
			try {
				// Parses with the locale's medium time format, matching the name getTagValueName
				// writes for time values.
				DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
				HGTimeTagValue result = new HGTimeTagValue();
				result.setRef(eltTagRef);
				result.setValue(dateFormat.parse(value));
				return result;
			} catch (Exception e) {
				return null;
			}
		} else if (HGTagType.TIMESTAMP_INIT.equals(eltTagType) || HGTagType.TIMESTAMP_NO_INIT.equals(eltTagType) || HGTagType.FILE_DATE.equals(eltTagType)) {
			Date date = null;
			try {
				if (eltDecomposeType.equals(HGTagDecomposeType.NONE)) {
					// NONE uses the long date plus medium time format, which is the text
					// getTagValueName writes for undecomposed timestamps.
					DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
					date = dateFormat.parse(value);
				} else if (eltDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH)) {
					DateFormat dateFormat = new SimpleDateFormat("yyyy - MMMMM");
					date = dateFormat.parse(value);
				} else if (eltDecomposeType.equals(HGTagDecomposeType.YEAR)) {
					DateFormat dateFormat = new SimpleDateFormat("yyyy");
					date = dateFormat.parse(value);
				} else if (eltDecomposeType.equals(HGTagDecomposeType.MONTH)) {
					DateFormat dateFormat = new SimpleDateFormat("MMMMM");
					date = dateFormat.parse(value);
				} else if (eltDecomposeType.equals(HGTagDecomposeType.DAY)) {
					DateFormat dateFormat = new SimpleDateFormat("dd");
					date = dateFormat.parse(value);
				}
			} catch (Exception e) {
				return null;
			}
			if (date == null) {
				return null;
			}
			
			HGTimestampTagValue result = new HGTimestampTagValue();
			result.setRef(eltTagRef);
			result.setValue(date);
			return result;
		}
		return null;
	}
	/**
	 * The returned name is the text shown for the entry, the key convert uses to deduplicate, and
	 * the text compared with tree node tag strings. Most formats depend on the default locale.
	 */
	private String getTagValueName(HGTagValue tagValue, HGTagDecomposeType tagDecomposeType) {
		if (tagValue == null) {
			return "";
		} else if (tagValue instanceof HGStringTagValue) {
			return ((HGStringTagValue) tagValue).getValue();
		} else if (tagValue instanceof HGLongTagValue) {
			return ((HGLongTagValue) tagValue).getValue().toString();
		} else if (tagValue instanceof HGTimeTagValue) {
			DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
			return dateFormat.format(((HGTimeTagValue) tagValue).getValue());
		} else if (tagDecomposeType.equals(HGTagDecomposeType.NONE)) {
			if (tagValue instanceof HGDateTagValue) {
				DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG);
				return dateFormat.format(((HGDateTagValue) tagValue).getValue());
			} else if (tagValue instanceof HGTimestampTagValue) {
				DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
				return dateFormat.format(((HGTimestampTagValue) tagValue).getValue());
			}
		} else {
			Date date = null;
			if (tagValue instanceof HGDateTagValue) {
				date = ((HGDateTagValue) tagValue).getValue();
			} else if (tagValue instanceof HGTimestampTagValue) {
				date = ((HGTimestampTagValue) tagValue).getValue();
			}
			
			// YEAR and DAY are read from the calendar as plain numbers without padding, so the 5th
			// gives "5" while its sort key is "05".
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			
			// YEAR_MONTH and MONTH names use the full month name from the locale, for example
			// "2020 - March" and "March".
			if (tagDecomposeType.equals(HGTagDecomposeType.YEAR_MONTH)) {
				DateFormat dateFormat = new SimpleDateFormat("yyyy - MMMMM");
				return dateFormat.format(date);
			} else if (tagDecomposeType.equals(HGTagDecomposeType.YEAR)) {
				return Integer.toString(calendar.get(Calendar.YEAR));
			} else if (tagDecomposeType.equals(HGTagDecomposeType.MONTH)) {
				DateFormat dateFormat = new SimpleDateFormat("MMMMM");
				return dateFormat.format(date);
			} else if (tagDecomposeType.equals(HGTagDecomposeType.DAY)) {
				return Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
			}
		}
		return "";
	}
	
	/**
	 * ANDs the parent's metadata query with one more condition. NONE adds an equality on the
	 * value. YEAR, YEAR_MONTH, MONTH and DAY add a half-open range, from greater-or-equal the
	 * start to strictly less than the next period's start.
	 */
	private HGFindQuery createQuery(HGTagValue eltTagValue, HGTagDecomposeType eltTagDecompose, HGFindQuery query) {
		HGFindLogicalOperator logicAndMetadata = new HGFindLogicalOperator();
		logicAndMetadata.setType(HGFindLogicalOperatorType.AND);
		// create query
		logicAndMetadata.getOperatorList().add(query.getMetadataQuery());
		
		if (eltTagDecompose.equals(HGTagDecomposeType.NONE)) {
			HGFindBinaryOperator eltFindOperator = new HGFindBinaryOperator();
			eltFindOperator.setType(HGFindBinaryOperatorType.EQUAL);
			eltFindOperator.setValue(eltTagValue);
			logicAndMetadata.getOperatorList().add(eltFindOperator);
		} else if (eltTagDecompose.equals(HGTagDecomposeType.YEAR) || eltTagDecompose.equals(HGTagDecomposeType.YEAR_MONTH) || eltTagDecompose.equals(HGTagDecomposeType.MONTH) || eltTagDecompose.equals(HGTagDecomposeType.DAY)) {
			Date date = null;
			if (eltTagValue instanceof HGDateTagValue) {
				date = ((HGDateTagValue) eltTagValue).getValue();
			} else if (eltTagValue instanceof HGTimestampTagValue) {
				date = ((HGTimestampTagValue) eltTagValue).getValue();
			}
			
			// Bounds are built from the date's fields in the default time zone. For DAY, 4 March
			// 2021 15:30 gives a lower bound of 4 March 00:00 and an upper bound of 5 March 00:00.
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			
			Calendar calendarMin = null;
			Calendar calendarMax = null;
			if (eltTagDecompose.equals(HGTagDecomposeType.YEAR)) {
				calendarMin = new GregorianCalendar(calendar.get(Calendar.YEAR), 0, 1);
				calendarMax = new GregorianCalendar(calendar.get(Calendar.YEAR), 0, 1);
				calendarMax.add(Calendar.YEAR, 1);
			} else if (eltTagDecompose.equals(HGTagDecomposeType.YEAR_MONTH) || eltTagDecompose.equals(HGTagDecomposeType.MONTH)) {
				calendarMin = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
				calendarMax = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
				calendarMax.add(Calendar.MONTH, 1);
			} else if (eltTagDecompose.equals(HGTagDecomposeType.DAY)) {
				calendarMin = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				calendarMax = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				calendarMax.add(Calendar.DAY_OF_MONTH, 1);
			}
			
			// supTagValue holds the lower bound (used with SUP_EQUAL) and infTagValue holds the
			// upper bound (used with INF). Each bound keeps the value's own class and tag ref so
			// that it compares against the same tag.
			HGTagValue supTagValue = null;
			HGTagValue infTagValue = null;
			if (eltTagValue instanceof HGDateTagValue) {
				supTagValue = new HGDateTagValue();
				supTagValue.setRef(eltTagValue.getRef());
				((HGDateTagValue) supTagValue).setValue(calendarMin.getTime());
				infTagValue = new HGDateTagValue();
				infTagValue.setRef(eltTagValue.getRef());
				((HGDateTagValue) infTagValue).setValue(calendarMax.getTime());
			} else if (eltTagValue instanceof HGTimestampTagValue) {
				supTagValue = new HGTimestampTagValue();
				supTagValue.setRef(eltTagValue.getRef());
				((HGTimestampTagValue) supTagValue).setValue(calendarMin.getTime());
				infTagValue = new HGTimestampTagValue();
				infTagValue.setRef(eltTagValue.getRef());
				((HGTimestampTagValue) infTagValue).setValue(calendarMax.getTime());
			}
			
			HGFindBinaryOperator eltFindOperatorSup = new HGFindBinaryOperator();
			eltFindOperatorSup.setType(HGFindBinaryOperatorType.SUP_EQUAL);
			eltFindOperatorSup.setValue(supTagValue);
			logicAndMetadata.getOperatorList().add(eltFindOperatorSup);
			HGFindBinaryOperator eltFindOperatorInf = new HGFindBinaryOperator();
			eltFindOperatorInf.setType(HGFindBinaryOperatorType.INF);
			eltFindOperatorInf.setValue(infTagValue);
			logicAndMetadata.getOperatorList().add(eltFindOperatorInf);
		}
		
		// Only the metadata condition is set on the new query; nothing else is copied from the
		// parent query here.
		HGFindQuery result = new HGFindQuery();
		result.setMetadataQuery(logicAndMetadata);
		return result;
	}
}
