/*
 * Request describing a listing of values for one tag. A repository reference and a tag reference
 * pick the source, three HGTagValue fields set start, filter and end values, and maxResult sets a
 * count. Every field is independent, and no accessor checks or relates them.
 */
package com.valvalor.system.pub.request.tag;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.ref.HGTagRef;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;

public class HGGetTagValueListRequest extends HGRequest {

	private HGRepositoryRef           repositoryRef;
	private HGTagRef                  tagRef;
	/**
	 * True by default, so a caller must call setOnlySize(false) to clear it.
	 */
	private boolean                   onlySize = true;

	/**
	 * The start, filter and end values are optional and each stays null unless its setter is
	 * called.
	 */
	private HGTagValue                startValue;
	private HGTagValue                filterValue;
	private HGTagValue                endValue;

	/**
	 * Boxed Integer, so an unset value is null rather than 0.
	 */
	private Integer                   maxResult;

	public HGTagValue getEndValue() {
		return endValue;
	}

	public void setEndValue(HGTagValue endValue) {
		this.endValue = endValue;
	}

	public HGTagValue getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(HGTagValue filterValue) {
		this.filterValue = filterValue;
	}

	public Integer getMaxResult() {
		return maxResult;
	}

	public void setMaxResult(Integer maxResult) {
		this.maxResult = maxResult;
	}

	public boolean isOnlySize() {
		return onlySize;
	}

	public void setOnlySize(boolean onlySize) {
		this.onlySize = onlySize;
	}

	public HGTagValue getStartValue() {
		return startValue;
	}

	public void setStartValue(HGTagValue startValue) {
		this.startValue = startValue;
	}

	public HGTagRef getTagRef() {
		return tagRef;
	}

	public void setTagRef(HGTagRef tagRef) {
		this.tagRef = tagRef;
	}

	public HGRepositoryRef getRepositoryRef() {
		return repositoryRef;
	}

	public void setRepositoryRef(HGRepositoryRef repositoryRef) {
		this.repositoryRef = repositoryRef;
	}

}
