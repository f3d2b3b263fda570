/*
 * Request pairing an HGRepositoryRef with an HGWrap. Both are plain fields that stay null until
 * set, and the accessors do no checks.
 */
package com.valvalor.system.pub.request.wrap;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;

public class HGCreateWrapRequest extends HGRequest {

	private HGRepositoryRef    repositoryRef;
	/**
	 * Holds a full HGWrap object, whereas the delete and get requests address a wrap by an
	 * HGDataRef.
	 */
	private HGWrap          wrap;

	public HGRepositoryRef getRepositoryRef() {
		return repositoryRef;
	}

	public void setRepositoryRef(HGRepositoryRef repositoryRef) {
		this.repositoryRef = repositoryRef;
	}

	public HGWrap getWrap() {
		return wrap;
	}

	public void setWrap(HGWrap wrap) {
		this.wrap = wrap;
	}

}
