/*
 * Request for disk info in a repository, carrying a repository ref, a mode that is null until set,
 * and a list of disk refs.
 */
package com.valvalor.system.pub.request.disk;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskRef;

import java.util.ArrayList;
import java.util.List;

public class HGGetDiskRequest extends HGRequest {
	private HGRepositoryRef repositoryRef;
	private HGGetDiskRequestMode requestMode;
	/**
	 * Starts empty rather than null, so refs can be added directly; setRefList replaces the list.
	 */
	private List<HGDiskRef> refList = new ArrayList<HGDiskRef>();

	public HGRepositoryRef getRepositoryRef() {
		return repositoryRef;
	}

	public void setRepositoryRef(HGRepositoryRef repositoryRef) {
		this.repositoryRef = repositoryRef;
	}

	public List<HGDiskRef> getRefList() {
		return refList;
	}

	public void setRefList(List<HGDiskRef> refList) {
		this.refList = refList;
	}

	public HGGetDiskRequestMode getRequestMode() {
		return requestMode;
	}

	public void setRequestMode(HGGetDiskRequestMode requestMode) {
		this.requestMode = requestMode;
	}
}
