/*
 * Turns repository search requests into Lucene queries, runs them on the wrapped IndexSearcher and
 * collects the stored "wrapref" value of each hit into a caller-supplied list. Every query
 * requires the "repositoryref" term of the given repository. Free text is parsed against the
 * contents and tags fields. Tag conditions, given as a tree of logical and binary operators, are
 * built recursively from getFindQuery down to one builder per value type. Each search fetches at
 * most MAX_FULLTEXT_RESULT hits, and the paging methods rerun the search and slice the hit array
 * by offset and count. Exceptions in the public methods are logged and turned into null, zero or
 * an unchanged list, never thrown.
 */
package com.valvalor.srv.repository.impl.fulltext;

import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindAllOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindBinaryOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindLogicalOperatorType;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagType;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGDateTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGLongTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGStringTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimeTagValue;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTimestampTagValue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MatchAllDocsQuery;
import org.apache.lucene.search.NumericRangeQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TermRangeQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.util.Version;

public class FullTextSearcher implements FullTextField {

	/**
	 * Hit cap for every search here. Counts returned by the public methods never exceed it, and
	 * paging can never reach a hit past it.
	 */
	private static final int MAX_FULLTEXT_RESULT = 1000;

	private static final String MIN_STRING;
	private static final String MAX_DATE;

	/**
	 * Bounds of the six-digit HHmmss text used for time tags; being fixed-width, string order
	 * equals time order, so they act as open ends of time ranges.
	 */
	private static final String MIN_TIME;
	private static final String MAX_TIME;

	static {
		// Open lower end for string comparisons: 256 '0' chars. A less-than string comparison
		// matches only terms that sort at or after this bound in term order.
		StringBuffer min = new StringBuffer();
		for (int i = 0; i < 256; i++) {
			min.append('0');
		}

		MIN_STRING = min.toString();
		// DateTools at DAY resolution gives fixed-width "yyyyMMdd" text in GMT, so string order
		// equals date order.
		MAX_DATE = DateTools.timeToString(Long.MAX_VALUE, DateTools.Resolution.DAY);

		MIN_TIME = "000000";
		MAX_TIME = "235959";
	}

	private static final Log log = LogFactory.getLog(FullTextSearcher.class);

	/**
	 * Shared by every search method and closed by close, so no search should run after close.
	 */
	private IndexSearcher fulltextSearcher;

	public FullTextSearcher(IndexSearcher fulltextSearcher) {
		this.fulltextSearcher = fulltextSearcher;
	}

	/**
	 * A failed close is logged at fatal level and swallowed.
	 */
	public void close() {
		try {
			fulltextSearcher.close();
		} catch (Exception ex) {
			log.fatal("Fulltext searcher close failed ...", ex);
		}
	}

	/**
	 * Builds a query that requires the repository term and, when the operator has non-blank text,
	 * also requires the parsed text. Returns null on any exception, which callers read as no
	 * results.
	 */
	private Query getFulltextQuery(HGRepositoryRef _repositoryRef, HGFindFulltextOperator _operator) {
		try {
			BooleanQuery query = new BooleanQuery();
			/* Ajout de la clause de référence à la chambre */
			query.add(new BooleanClause(new TermQuery(new Term("repositoryref",
					_repositoryRef.getId())), BooleanClause.Occur.MUST));

			/* Ajout de la recherche sur les termes. */
			String str = _operator.getQuery();
			StringBuffer buffer = new StringBuffer();
			// Blank or whitespace-only text adds no clause, so the query then matches every
			// document of the repository. Null text throws here and ends in the catch below.
			if (str.trim().length() > 0) {
				buffer.append("(");
				buffer.append("contents");
				buffer.append(": (");
				buffer.append(str);
				buffer.append(")");
				buffer.append(" OR ");
				buffer.append("tags");
				buffer.append(": (");
				buffer.append(str);
				// Example: text "foo bar" becomes "(contents: (foo bar) OR tags: (foo bar)^4)"; a
				// match in tags counts four times as much as one in contents.
				buffer.append(")^4");
				buffer.append(")");

				// Terms in the user text without a field prefix go to contents; the analyzer comes
				// from FullTextFactory and must match the one used at indexing.
				QueryParser parser = new QueryParser(Version.LUCENE_30, "contents",
						FullTextFactory.getAnalyzer());
				// Date ranges written in the query syntax are turned into day-resolution terms,
				// the same resolution the tag builders below use.
				parser.setDateResolution(DateTools.Resolution.DAY);

				query.add(parser.parse(buffer.toString()), BooleanClause.Occur.MUST);
			}

			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder(">> Fulltext Query : ").append(query).toString()); //$NON-NLS-1$
			}

			return query;

		} catch (ParseException ex) {
			log.debug("Fulltext 'getFulltextQuery'...", ex); //$NON-NLS-1$
			return null;
		} catch (Exception ex) {
			log.debug("Fulltext 'getFulltextQuery'...", ex); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Returns the number of hits for the text query in the repository, or 0 when the query cannot
	 * be built or the search fails.
	 */
	public Integer findPreviewDocumentSize(HGRepositoryRef _repositoryRef, HGFindFulltextOperator _fullTextOperator) {
		try {
			final Query fulltextQuery = getFulltextQuery(_repositoryRef, _fullTextOperator);

			if (fulltextQuery == null) {
				return new Integer(0);
			}

			final TopDocs fulltextResult = fulltextSearcher.search(fulltextQuery,
					MAX_FULLTEXT_RESULT);

			if (fulltextResult == null || fulltextResult.scoreDocs == null) {
				return new Integer(0);
			}

			// Length of the fetched hit array, not the total match count, so a query matching 5000
			// documents reports 1000.
			return new Integer(fulltextResult.scoreDocs.length);
		} catch (Exception ex) {
			log.debug("Fulltext 'findPreviewDocumentSize'...", ex); //$NON-NLS-1$
			return new Integer(0);
		}
	}

	/**
	 * Appends the wrapref of the first _nbDocument hits, in relevance order, to _urlList and
	 * returns the capped hit count. Returns 0 on failure; the list may then already hold some
	 * entries.
	 */
	public Integer findFirstPreviewDocument(HGRepositoryRef _repositoryRef,
			HGFindFulltextOperator _fullTextOperator, Integer _nbDocument, List<String> _urlList) {

		try {
			final Query fulltextQuery = getFulltextQuery(_repositoryRef, _fullTextOperator);

			if (fulltextQuery == null) {
				return new Integer(0);
			}

			final TopDocs fulltextResult = fulltextSearcher.search(fulltextQuery,
					MAX_FULLTEXT_RESULT);

			if (fulltextResult == null || fulltextResult.scoreDocs == null) {
				return new Integer(0);
			}

			final ScoreDoc[] results = fulltextResult.scoreDocs;
			// A null _nbDocument means all fetched hits; a zero or negative one makes the loop run
			// zero times.
			final int endIndex = Math
					.min(results.length, _nbDocument != null ? _nbDocument : Integer.MAX_VALUE);

			for (int i = 0; i < endIndex; i++) {
				// Hits whose document has no stored wrapref are skipped, so the list can grow by
				// fewer than endIndex entries.
				final String url = fulltextSearcher.doc(results[i].doc).get("wrapref");
				if (url != null) {
					_urlList.add(url);
				}
			}

			// Example: 250 hits and _nbDocument 20 read 20 documents but return 250, so callers
			// learn the full size for later paging.
			return new Integer(results.length);

		} catch (Exception ex) {
			log.debug("Fulltext 'findFirstPreviewDocument'...", ex); //$NON-NLS-1$
			return new Integer(0);
		}
	}

	/**
	 * Picks the index field and sort type for ordering by a tag, or null to fall back to relevance
	 * order. String and file-name-like tags sort as text and LONG and FILE_SIZE as numbers, both
	 * on the field named by the tag ref id.
	 */
	private SortField getSortField(HGTag _tag, HGTagDecomposeType _decomposeType) {

		if (_tag == null) {
			return null;
		}

		final HGTagType type = _tag.getType();
		if (type == null) {
			return null;
		}

		if (type.equals(HGTagType.STRING_UPPER_CASE) || type.equals(HGTagType.STRING_LOWER_CASE)
				|| type.equals(HGTagType.STRING_NO_CASE) || type.equals(HGTagType.FILE_NAME)
				|| type.equals(HGTagType.FILE_EXTENTION) || type.equals(HGTagType.FILE_TYPE)) {

			return new SortField(_tag.getRef().getId(), SortField.STRING);

		} else if (type.equals(HGTagType.LONG) || type.equals(HGTagType.FILE_SIZE)) {

			return new SortField(_tag.getRef().getId(), SortField.LONG);

		} else if (type.equals(HGTagType.DATE_INIT) || type.equals(HGTagType.DATE_NO_INIT)
				|| type.equals(HGTagType.TIMESTAMP_INIT) || type.equals(HGTagType.TIMESTAMP_NO_INIT)
				|| type.equals(HGTagType.FILE_DATE)) {

			// Dates with no decomposition, or by YEAR or YEAR_MONTH, sort on the base field; the
			// day-resolution text sorts in date order for all three.
			if (_decomposeType == null || _decomposeType.equals(HGTagDecomposeType.NONE)) {
				return new SortField(_tag.getRef().getId(), SortField.STRING);
			} else if (_decomposeType.equals(HGTagDecomposeType.YEAR)
					|| _decomposeType.equals(HGTagDecomposeType.YEAR_MONTH)) {
				return new SortField(_tag.getRef().getId(), SortField.STRING);
			} else if (_decomposeType.equals(HGTagDecomposeType.MONTH)) {
				// MONTH and DAY sort on companion fields named by the ref id plus a suffix, so
				// those fields must exist in the index for the ordering to apply.
				return new SortField(_tag.getRef().getId() + "_month", SortField.STRING); //$NON-NLS-1$
			} else if (_decomposeType.equals(HGTagDecomposeType.DAY)) {
				return new SortField(_tag.getRef().getId() + "_day", SortField.STRING); //$NON-NLS-1$
			} else {
				return null;
			}

		} else if (type.equals(HGTagType.LONG) || type.equals(HGTagType.FILE_SIZE)) {
			return new SortField(_tag.getRef().getId(), SortField.LONG);
		}

		return null;
	}

	/**
	 * Appends one page of wrapref values to _urlList, starting at hit _nbCurrentResult and taking
	 * up to _nbDocument hits. Nothing is returned, so a failure leaves the list as it was or
	 * partly filled.
	 */
	public void findNextPreviewDocument(HGRepositoryRef _repositoryRef, Integer _nbDocument,
			Integer _nbCurrentResult, HGTag _orderTag, HGTagDecomposeType _orderType,
			HGFindFulltextOperator _fullTextOperator, List<String> _urlList) {

		try {
			final Query fulltextQuery = getFulltextQuery(_repositoryRef, _fullTextOperator);
			if (fulltextQuery == null) {
				return;
			}

			TopDocs fulltextResult = null;

			// The search is rerun on every call, so paging relies on the same query and order
			// giving the same hit order each time.
			final SortField sortField = getSortField(_orderTag, _orderType);
			if (sortField != null) {
				final Sort sort = new Sort(sortField);
				fulltextResult = fulltextSearcher.search(fulltextQuery, null, MAX_FULLTEXT_RESULT,
						sort);
			} else {
				fulltextResult = fulltextSearcher.search(fulltextQuery, MAX_FULLTEXT_RESULT);
			}

			if (fulltextResult == null || fulltextResult.scoreDocs == null) {
				return;
			}

			final ScoreDoc[] results = fulltextResult.scoreDocs;
			final int startIndex;
			if (_nbCurrentResult != null) {
				// An offset at or past the last fetched hit yields an empty page.
				if (_nbCurrentResult >= results.length) {
					return;
				}
				startIndex = _nbCurrentResult;
			} else {
				startIndex = 0;
			}
			// Example: 45 hits, offset 40, page size 20 gives startIndex 40 and endIndex min(45,
			// 60) = 45, so five hits are read.
			final int endIndex = Math.min(results.length,
					_nbDocument != null ? startIndex + _nbDocument : Integer.MAX_VALUE);

			for (int i = startIndex; i < endIndex; i++) {
				final String url = fulltextSearcher.doc(results[i].doc).get("wrapref");
				if (url != null) {
					_urlList.add(url);
				}
			}
		} catch (Exception ex) {
			log.debug("Fulltext 'findNextPreviewDocument'...", ex); //$NON-NLS-1$
		}
	}

	/*
	 * Gestion de la requête
	 */
	private Query getFindQuery(HGFindOperator _operator) {

		// Maps one node of the condition tree to a Lucene query, recursing through logical nodes.
		// Null means the node adds no condition: a null node, an all-documents node (the
		// repository clause already limits the result) or an unknown operator type.
		if (_operator == null) {
			return null;
		}

		if (_operator instanceof HGFindLogicalOperator) {
			return createFindLogicalRequest((HGFindLogicalOperator) _operator);
		} else if (_operator instanceof HGFindBinaryOperator) {
			return createFindBinaryRequest((HGFindBinaryOperator) _operator);
		} else if (_operator instanceof HGFindAllOperator) {
			/* cas gérer automatiquement par la condition de chambre */
			return null;
		} else {
			/* SEVERE ERROR */
			log.error("Operateur de recherche non supporté"); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Builds an AND or OR of the children's queries, after first trying to fold a two-sided bound
	 * on one tag into a single range query.
	 */
	private Query createFindLogicalRequest(HGFindLogicalOperator _operator) {
		final Query rangeQuery = createRangeLogicalRequest(_operator);
		if (rangeQuery != null) {
			return rangeQuery;
		}

		final List<Query> queryList = new ArrayList<Query>();

		for (HGFindOperator op : _operator.getOperatorList()) {
			Query query = getFindQuery(op);
			// Children that add no condition are dropped, so an AND of an all-documents node and
			// one comparison reduces to that comparison.
			if (query == null) {
				continue;
			}
			queryList.add(query);
		}

		final int size = queryList.size();

		// With no usable children the whole node adds no condition; a single child is returned
		// unwrapped.
		if (size <= 0) {
			return null;
		} else if (size == 1) {
			return queryList.get(0);
		}

		final BooleanClause.Occur occur;

		// Any type other than AND is treated as OR. SHOULD clauses alone require at least one of
		// them to match.
		if (HGFindLogicalOperatorType.AND.equals(_operator.getType())) {
			occur = BooleanClause.Occur.MUST;
		} else {
			occur = BooleanClause.Occur.SHOULD;
		}

		final BooleanQuery boolQuery = new BooleanQuery();
		for (Query q : queryList) {
			boolQuery.add(q, occur);
		}

		return boolQuery;
	}

	/**
	 * Detects "tag SUP x AND tag INF y" (either order, strict or inclusive) and returns one range
	 * query for it; returns null for any other shape so the caller builds a plain boolean query.
	 */
	private Query createRangeLogicalRequest(HGFindLogicalOperator _operator) {
		try {
			if (!HGFindLogicalOperatorType.AND.equals(_operator.getType())
					|| _operator.getOperatorList().size() != 2) {
				return null;
			}

			final HGFindOperator op1 = _operator.getOperatorList().get(0);
			final HGFindOperator op2 = _operator.getOperatorList().get(1);

			if (!(op1 instanceof HGFindBinaryOperator) || !(op2 instanceof HGFindBinaryOperator)) {
				return null;
			}

			final HGFindBinaryOperator binaryOp1 = (HGFindBinaryOperator) op1;
			final HGFindBinaryOperator binaryOp2 = (HGFindBinaryOperator) op2;

			// Both bounds must refer to the same tag; bounds on two different tags stay separate
			// clauses.
			if (!binaryOp1.getValue().getRef().getId()
					.equals(binaryOp2.getValue().getRef().getId())) {
				return null;
			}

			HGFindBinaryOperator infOp = null;
			HGFindBinaryOperator supOp = null;

			// Each operand fills the lower-bound or upper-bound slot by its comparison type. Two
			// bounds of the same kind leave the other slot empty and the fold is declined.
			final HGFindBinaryOperatorType type1 = binaryOp1.getType();
			if (HGFindBinaryOperatorType.INF.equals(type1)
					|| HGFindBinaryOperatorType.INF_EQUAL.equals(type1)) {
				infOp = binaryOp1;
			} else if (HGFindBinaryOperatorType.SUP.equals(type1)
					|| HGFindBinaryOperatorType.SUP_EQUAL.equals(type1)) {
				supOp = binaryOp1;
			}

			final HGFindBinaryOperatorType type2 = binaryOp2.getType();
			if (HGFindBinaryOperatorType.INF.equals(type2)
					|| HGFindBinaryOperatorType.INF_EQUAL.equals(type2)) {
				infOp = binaryOp2;
			} else if (HGFindBinaryOperatorType.SUP.equals(type2)
					|| HGFindBinaryOperatorType.SUP_EQUAL.equals(type2)) {
				supOp = binaryOp2;
			}

			if (infOp == null || supOp == null) {
				return null;
			}

			/* The lower bound comes from the SUP operator, the upper bound from the INF operator. */
			if (supOp.getValue() instanceof HGLongTagValue) {
				// Example: size SUP_EQUAL 10 AND size INF 100 gives newLongRange(id, 10, 100,
				// true, false), i.e. 10 to 99. A non-long upper value fails the cast and ends in
				// the catch.
				final Long min = ((HGLongTagValue) supOp.getValue()).getValue();
				final Long max = ((HGLongTagValue) infOp.getValue()).getValue();
				boolean minIncluded = HGFindBinaryOperatorType.SUP_EQUAL.equals(supOp.getType());
				boolean maxIncluded = HGFindBinaryOperatorType.INF_EQUAL.equals(infOp.getType());
				return NumericRangeQuery.newLongRange(supOp.getValue().getRef().getId(), min, max,
						minIncluded, maxIncluded);
			} else {
				// Non-long values are compared as indexed text, with getIndexedTagValue giving
				// each bound the same form it has in the index.
				final String min = getIndexedTagValue(supOp.getValue());
				final String max = getIndexedTagValue(infOp.getValue());
				boolean minIncluded = HGFindBinaryOperatorType.SUP_EQUAL.equals(supOp.getType());
				boolean maxIncluded = HGFindBinaryOperatorType.INF_EQUAL.equals(infOp.getType());
				return new TermRangeQuery(supOp.getValue().getRef().getId(), min, max, minIncluded,
						maxIncluded);
			}

		} catch (Exception ex) {
			// Any failure here only disables the fold; the caller then builds the generic boolean
			// query.
			log.error("Operateur de recherche non supporté", ex); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Builds a comparison on a text field; blank values add no condition.
	 */
	private Query createFindBinaryRequestString(String fieldName, HGFindBinaryOperatorType _type,
			String _value) {
		if (_value == null || _value.trim().length() <= 0) {
			return null;
		}

		if (_type.equals(HGFindBinaryOperatorType.EQUAL)) {
			// Every "%" is removed and the rest used as a prefix, so "abc%" matches terms starting
			// with "abc", and "a%b" matches terms starting with "ab".
			if (_value.indexOf("%") != -1) { //$NON-NLS-1$
				return new PrefixQuery(new Term(fieldName, _value.replace("%", ""))); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				return new TermQuery(new Term(fieldName, _value));
			}
		} else if (_type.equals(HGFindBinaryOperatorType.DIFF)) {
			// A query with only a MUST_NOT clause matches nothing in Lucene, so all documents are
			// required and the value excluded.
			final TermQuery query = new TermQuery(new Term(fieldName, _value));
			final BooleanQuery boolQuery = new BooleanQuery();
			boolQuery.add(query, BooleanClause.Occur.MUST_NOT);
			boolQuery.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);

			return boolQuery;
		} else if (_type.equals(HGFindBinaryOperatorType.SUP_EQUAL)) {
			// A null upper term leaves the range open above.
			return new TermRangeQuery(fieldName, _value, null, true, true);
		} else if (_type.equals(HGFindBinaryOperatorType.SUP)) {
			return new TermRangeQuery(fieldName, _value, null, false, true);
		} else if (_type.equals(HGFindBinaryOperatorType.INF_EQUAL)) {
			return new TermRangeQuery(fieldName, MIN_STRING, _value, true, true);
		} else if (_type.equals(HGFindBinaryOperatorType.INF)) {
			return new TermRangeQuery(fieldName, MIN_STRING, _value, true, false);
		} else {
			log.error("Type d'operateur binaire de recherche non supporté"); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Builds a comparison on a numerically indexed long field; the builder never produces a text
	 * term for it.
	 */
	private Query createFindBinaryRequestLong(String fieldName, HGFindBinaryOperatorType _type,
			Long _value) {
		if (_value == null) {
			return null;
		}

		if (_type.equals(HGFindBinaryOperatorType.EQUAL)) {
			// Equality is a range from the value to itself, both ends included.
			return NumericRangeQuery.newLongRange(fieldName, _value, _value, true, true);
		} else if (_type.equals(HGFindBinaryOperatorType.DIFF)) {
			final BooleanQuery boolQuery = new BooleanQuery();
			boolQuery.add(NumericRangeQuery.newLongRange(fieldName, _value, _value, true, true),
					BooleanClause.Occur.MUST_NOT);
			boolQuery.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
			return boolQuery;
		} else if (_type.equals(HGFindBinaryOperatorType.SUP_EQUAL)) {
			// One-sided comparisons use Long.MAX_VALUE or Long.MIN_VALUE as the other end, so
			// every long value on that side matches.
			return NumericRangeQuery.newLongRange(fieldName, _value, Long.MAX_VALUE, true, true);
		} else if (_type.equals(HGFindBinaryOperatorType.SUP)) {
			return NumericRangeQuery.newLongRange(fieldName, _value, Long.MAX_VALUE, false, true);
		} else if (_type.equals(HGFindBinaryOperatorType.INF_EQUAL)) {
			return NumericRangeQuery.newLongRange(fieldName, Long.MIN_VALUE, _value, true, true);
		} else if (_type.equals(HGFindBinaryOperatorType.INF)) {
			return NumericRangeQuery.newLongRange(fieldName, Long.MIN_VALUE, _value, true, false);
		} else {
			log.error("Type d'operateur binaire de recherche non supporté"); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Builds a comparison on a date field indexed as day-resolution text. A null date throws,
	 * which the outer query builder turns into a null query.
	 */
	private Query createFindBinaryRequestDate(String fieldName, HGFindBinaryOperatorType _type,
			Date _value) {
		// The time of day is dropped, so two instants on the same day compare equal.
		String d = DateTools.dateToString(_value, DateTools.Resolution.DAY);
		if (d == null || d.trim().length() <= 0) {
			return null;
		}

		if (_type.equals(HGFindBinaryOperatorType.EQUAL)) {
			return new TermQuery(new Term(fieldName, d));
		} else if (_type.equals(HGFindBinaryOperatorType.DIFF)) {
			final TermQuery query = new TermQuery(new Term(fieldName, d));
			final BooleanQuery boolQuery = new BooleanQuery();
			boolQuery.add(query, BooleanClause.Occur.MUST_NOT);
			boolQuery.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
			return boolQuery;
		} else if (_type.equals(HGFindBinaryOperatorType.SUP_EQUAL)) {
			return new TermRangeQuery(fieldName, d, MAX_DATE, true, true);
		} else if (_type.equals(HGFindBinaryOperatorType.SUP)) {
			return new TermRangeQuery(fieldName, d, MAX_DATE, false, true);
		} else if (_type.equals(HGFindBinaryOperatorType.INF_EQUAL)) {
			// A null lower term leaves the range open below.
			return new TermRangeQuery(fieldName, null, d, true, true);
		} else if (_type.equals(HGFindBinaryOperatorType.INF)) {
			return new TermRangeQuery(fieldName, null, d, true, false);
		} else {
			log.error("Type d'operateur binaire de recherche non supporté"); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Builds a comparison on a time field held as six-digit HHmmss text; only the time of day of
	 * the Date is used.
	 */
	private Query createFindBinaryRequestTime(String fieldName, HGFindBinaryOperatorType _type,
			Date _value) {

		// The formatter uses the JVM default time zone, unlike the GMT day text for dates.
		String d = new SimpleDateFormat("HHmmss").format(_value); //$NON-NLS-1$
		if (d == null || d.trim().length() <= 0) {
			return null;
		}

		if (_type.equals(HGFindBinaryOperatorType.EQUAL)) {
			return new TermQuery(new Term(fieldName, d));
		} else if (_type.equals(HGFindBinaryOperatorType.DIFF)) {
			final TermQuery query = new TermQuery(new Term(fieldName, d));
			final BooleanQuery boolQuery = new BooleanQuery();
			boolQuery.add(query, BooleanClause.Occur.MUST_NOT);
			boolQuery.add(new MatchAllDocsQuery(), BooleanClause.Occur.MUST);
			return boolQuery;
		} else if (_type.equals(HGFindBinaryOperatorType.SUP_EQUAL)) {
			return new TermRangeQuery(fieldName, d, MAX_TIME, true, true);
		} else if (_type.equals(HGFindBinaryOperatorType.SUP)) {
			return new TermRangeQuery(fieldName, d, MAX_TIME, false, true);
		} else if (_type.equals(HGFindBinaryOperatorType.INF_EQUAL)) {
			return new TermRangeQuery(fieldName, MIN_TIME, d, true, true);
		} else if (_type.equals(HGFindBinaryOperatorType.INF)) {
			return new TermRangeQuery(fieldName, MIN_TIME, d, true, false);
		} else {
			log.error("Type d'operateur binaire de recherche non supporté"); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Checks the operator, its value and the value's ref before use, then dispatches on the
	 * value's runtime type. The tag ref id is the field name; timestamps are compared as dates at
	 * day resolution.
	 */
	private Query createFindBinaryRequest(HGFindBinaryOperator _operator) {
		if (_operator == null || _operator.getType() == null || _operator.getValue() == null
				|| _operator.getValue().getRef() == null) {
			return null;
		}

		final String id = _operator.getValue().getRef().getId();
		if (id == null) {
			return null;
		}

		if (_operator.getValue() instanceof HGStringTagValue) {
			return createFindBinaryRequestString(id, _operator.getType(),
					((HGStringTagValue) _operator.getValue()).getValue());
		} else if (_operator.getValue() instanceof HGLongTagValue) {
			return createFindBinaryRequestLong(id, _operator.getType(),
					((HGLongTagValue) _operator.getValue()).getValue());
		} else if (_operator.getValue() instanceof HGDateTagValue) {
			return createFindBinaryRequestDate(id, _operator.getType(),
					((HGDateTagValue) _operator.getValue()).getValue());
		} else if (_operator.getValue() instanceof HGTimestampTagValue) {
			return createFindBinaryRequestDate(id, _operator.getType(),
					((HGTimestampTagValue) _operator.getValue()).getValue());
		} else if (_operator.getValue() instanceof HGTimeTagValue) {
			return createFindBinaryRequestTime(id, _operator.getType(),
					((HGTimeTagValue) _operator.getValue()).getValue());
		} else {
			log.error("Type d'operateur binaire de recherche non supporté"); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Renders a tag value as text in the same form the builders above search for: long as decimal,
	 * dates and timestamps as day text, times as HHmmss. Null or unknown values give a single
	 * space.
	 */
	private String getIndexedTagValue(HGTagValue _value) {

		if (_value == null) {
			return " "; //$NON-NLS-1$
		}

		if (_value instanceof HGStringTagValue) {
			return ((HGStringTagValue) _value).getValue();
		} else if (_value instanceof HGLongTagValue) {
			return ((HGLongTagValue) _value).getValue().toString();
		} else if (_value instanceof HGDateTagValue) {
			return DateTools.dateToString(((HGDateTagValue) _value).getValue(),
					DateTools.Resolution.DAY);
		} else if (_value instanceof HGTimeTagValue) {
			HGTimeTagValue time = (HGTimeTagValue) _value;
			return new SimpleDateFormat("HHmmss").format(time.getValue()); //$NON-NLS-1$
		} else if (_value instanceof HGTimestampTagValue) {
			return DateTools.dateToString(((HGTimestampTagValue) _value).getValue(),
					DateTools.Resolution.DAY);
		} else {
			return " "; //$NON-NLS-1$
		}
	}

	/**
	 * Same as the text-only variant, with the tag conditions from _findOperator added as one more
	 * required clause.
	 */
	private Query getFulltextQuery(HGRepositoryRef _repositoryRef, HGFindOperator _findOperator,
			HGFindFulltextOperator _fullTextOperator) {

		try {
			BooleanQuery query = new BooleanQuery();

			/* Ajout de la clause de référence à la chambre */
			query.add(new BooleanClause(new TermQuery(new Term("repositoryref",
					_repositoryRef.getId())), BooleanClause.Occur.MUST));

			/* Ajout de la recherche sur les tags */
			Query findQuery = getFindQuery(_findOperator);
			// A null tag query is skipped, leaving only the repository term and the text.
			if (findQuery != null) {
				query.add(findQuery, BooleanClause.Occur.MUST);
			}

			/* Ajout de la recherche sur les termes. */
			String str = _fullTextOperator.getQuery();
			StringBuffer buffer = new StringBuffer();
			if (str.trim().length() > 0) {
				buffer.append("("); //$NON-NLS-1$
				buffer.append("contents");
				buffer.append(": ("); //$NON-NLS-1$
				buffer.append(str);
				buffer.append(")"); //$NON-NLS-1$
				buffer.append(" OR "); //$NON-NLS-1$
				buffer.append("tags");
				buffer.append(": ("); //$NON-NLS-1$
				buffer.append(str);
				buffer.append(")^4"); //$NON-NLS-1$
				buffer.append(")"); //$NON-NLS-1$

				QueryParser parser = new QueryParser(Version.LUCENE_30, "contents",
						FullTextFactory.getAnalyzer());
				parser.setDateResolution(DateTools.Resolution.DAY);

				query.add(parser.parse(buffer.toString()), BooleanClause.Occur.MUST);
			}

			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder(">> Fulltext Query : ").append(query).toString()); //$NON-NLS-1$
			}

			return query;

		} catch (ParseException ex) {
			log.debug("Fulltext 'getFulltextQuery'...", ex); //$NON-NLS-1$
			return null;
		} catch (Exception ex) {
			log.debug("Fulltext 'getFulltextQuery'...", ex); //$NON-NLS-1$
			return null;
		}

	}

	/**
	 * Filtered, optionally tag-ordered search that appends one page of wrapref values to _urlList
	 * and returns the capped hit count. Returns 0 when nothing matches, and null when the query
	 * cannot be built, the offset is past the last hit or an exception occurs.
	 */
	public Integer findFilterPreviewDocument(HGRepositoryRef _repositoryRef, boolean _orderDesc,
			Integer _nbDocument, Integer _nbCurrentResult, HGTag _orderTag,
			HGTagDecomposeType _orderType, HGFindOperator _findOperator,
			HGFindFulltextOperator _fullTextOperator, List<String> _urlList) {

		try {
			final Query fulltextQuery = getFulltextQuery(_repositoryRef, _findOperator,
					_fullTextOperator);

			if (fulltextQuery == null) {
				// Null here, unlike the 0 of the text-only methods, lets callers tell an
				// unbuildable query from an empty result.
				return null;
			}

			TopDocs fulltextResult = null;

			final SortField sortField = getSortField(_orderTag, _orderType);
			if (sortField != null) {
				final Sort sort = new Sort(sortField);
				fulltextResult = fulltextSearcher.search(fulltextQuery, null, MAX_FULLTEXT_RESULT,
						sort);
			} else {
				fulltextResult = fulltextSearcher.search(fulltextQuery, MAX_FULLTEXT_RESULT);
			}

			if (fulltextResult == null || fulltextResult.scoreDocs == null) {
				return null;
			}

			final ScoreDoc[] results = fulltextResult.scoreDocs;

			// An empty result returns 0 before the offset check, so zero hits never give null.
			if (results.length == 0) {
				return new Integer(0);
			}

			final int startIndex;

			if (_nbCurrentResult != null) {
				// An offset at or past the end gives null; for example, offset 45 with 45 hits.
				if (_nbCurrentResult >= results.length) {
					return null;
				}
				startIndex = _nbCurrentResult;
			} else {
				startIndex = 0;
			}

			final int endIndex = Math.min(results.length,
					_nbDocument != null ? startIndex + _nbDocument : Integer.MAX_VALUE);

			for (int i = startIndex; i < endIndex; i++) {
				final String url = fulltextSearcher.doc(results[i].doc).get("wrapref");
				if (url != null) {
					_urlList.add(url);
				}
			}

			// The caller can compare this capped count with its next offset to know whether more
			// pages exist.
			return new Integer(results.length);

		} catch (Exception ex) {
			log.debug("Fulltext 'findFilterPreviewDocument'...", ex); //$NON-NLS-1$
			return null;
		}
	}
}
