/*
 * Request for a search over wraps. An HGFindQuery is the main criterion, a fulltext operator and a
 * case-sensitivity flag can narrow it, a repository reference scopes it, and paging and sorting
 * fields shape the output. Two booleans, caseSensitive and onlySize, start true, so callers who
 * want the opposite must clear them explicitly. The Integer paging fields and all object fields
 * default to null, which keeps "not given" distinct from zero. The accessors only store and return
 * values and never check fields against one another.
 */
package com.valvalor.system.pub.request.wrap;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;
import com.valvalor.srv.repository.pub.objects.find.HGFindQuery;

public class HGFindWrapPreviewRequest extends HGRequest {

	private HGFindQuery                query;

	private boolean                    caseSensitive = true;
	private HGFindFulltextOperator     fulltextFilter;

    private HGRepositoryRef         repositoryRef;
    private boolean                    onlySize = true;

	/**
	 * Boxed Integers, so an unset value is null rather than 0.
	 */
	private Integer                    maxResult;
	private Integer                    firstResult;

	/**
	 * The sort tag and its decompose type are separate fields, and setting one does not set the
	 * other.
	 */
	private HGTag                      sortTag;
	private HGTagDecomposeType         sortDecomposeType;

	/**
	 * Kept apart from sortTag, so the two may name different tags.
	 */
	private HGTag                      nameTag;

	public HGFindQuery getQuery() {
		return query;
	}

	public void setQuery(HGFindQuery query) {
		this.query = query;
	}

	public boolean isOnlySize() {
		return onlySize;
	}

	public void setOnlySize(boolean onlySize) {
		this.onlySize = onlySize;
	}

	public HGRepositoryRef getRepositoryRef() {
		return repositoryRef;
	}

	public void setRepositoryRef(HGRepositoryRef repositoryRef) {
		this.repositoryRef = repositoryRef;
	}

	public Integer getMaxResult() {
		return maxResult;
	}

	public void setMaxResult(Integer maxResult) {
		this.maxResult = maxResult;
	}

	public Integer getFirstResult() {
		return firstResult;
	}

	public void setFirstResult(Integer firstResult) {
		this.firstResult = firstResult;
	}

	public HGTag getSortTag() {
		return sortTag;
	}

	public void setSortTag(HGTag sortTag) {
		this.sortTag = sortTag;
	}

	public HGTag getNameTag() {
		return nameTag;
	}

	public void setNameTag(HGTag nameTag) {
		this.nameTag = nameTag;
	}

	public HGTagDecomposeType getSortDecomposeType() {
		return sortDecomposeType;
	}

	public void setSortDecomposeType(HGTagDecomposeType sortDecomposeType) {
		this.sortDecomposeType = sortDecomposeType;
	}

	public HGFindFulltextOperator getFulltextFilter() {
		return fulltextFilter;
	}

	public void setFulltextFilter(HGFindFulltextOperator fulltextFilter) {
		this.fulltextFilter = fulltextFilter;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

}
