/*
 * Request carrying one repository reference, two boxed integers firstResult and maxResult, a sort
 * tag with its decompose type, and a fulltext operator. Every field starts null and is stored by
 * reference, and no field depends on another, so callers set each one they need.
 */
package com.valvalor.system.pub.request.fulltext;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindFulltextOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTagDecomposeType;

public class HGFindNextFulltextPreviewRequest extends HGRequest {

	private HGRepositoryRef repositoryRef;

	/**
	 * maxResult and firstResult are boxed, so either can be null; a reader unboxing them to int
	 * without a check would throw NullPointerException.
	 */
	private Integer maxResult;

	private Integer firstResult;

	private HGTag sortTag;

	/**
	 * Set separately from sortTag; setting one leaves the other unchanged, so a reader checks both
	 * independently.
	 */
	private HGTagDecomposeType sortDecomposeType;

	private HGFindFulltextOperator fulltextOperator;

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

	public HGTagDecomposeType getSortDecomposeType() {
		return sortDecomposeType;
	}

	public void setSortDecomposeType(HGTagDecomposeType sortDecomposeType) {
		this.sortDecomposeType = sortDecomposeType;
	}

	public HGFindFulltextOperator getFulltextOperator() {
		return fulltextOperator;
	}

	public void setFulltextOperator(HGFindFulltextOperator fulltextOperator) {
		this.fulltextOperator = fulltextOperator;
	}

}
