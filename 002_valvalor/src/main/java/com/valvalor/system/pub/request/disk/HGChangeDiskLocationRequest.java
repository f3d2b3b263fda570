/*
 * Request carrying a repository ref, a new file-system path and a list of disk refs for a disk
 * location change.
 */
package com.valvalor.system.pub.request.disk;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskRef;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HGChangeDiskLocationRequest extends HGRequest {

	private HGRepositoryRef repositoryRef;
	private File newPath;
	/**
	 * Starts empty rather than null, so callers can add to it directly; setRefList replaces the
	 * whole list.
	 */
	private List<HGDiskRef> refList = new ArrayList<HGDiskRef>();

	public HGRepositoryRef getRepositoryRef() {
		return repositoryRef;
	}

	public void setRepositoryRef(HGRepositoryRef repositoryRef) {
		this.repositoryRef = repositoryRef;
	}

	public File getNewPath() {
		return newPath;
	}

	public void setNewPath(File path) {
		this.newPath = path;
	}

	public List<HGDiskRef> getRefList() {
		return refList;
	}

	public void setRefList(List<HGDiskRef> refList) {
		this.refList = refList;
	}
}
