/*
 * Request that addresses a wrap by a repository reference plus an HGDataRef rather than by a full
 * HGWrap. Both fields stay null until set.
 */
package com.valvalor.system.pub.request.wrap;

import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;

public class HGDeleteWrapRequest extends HGRequest {

	private HGRepositoryRef repositoryRef;
	/**
	 * Typed as HGDataRef, the same reference type that HGGetWrapRequest uses for its wrapRef.
	 */
	private HGDataRef    wrapRef;

	public HGRepositoryRef getRepositoryRef() {
		return repositoryRef;
	}

	public void setRepositoryRef(HGRepositoryRef repositoryRef) {
		this.repositoryRef = repositoryRef;
	}

	public HGDataRef getWrapRef() {
		return wrapRef;
	}

	public void setWrapRef(HGDataRef wrapRef) {
		this.wrapRef = wrapRef;
	}

}
