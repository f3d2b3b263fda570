/*
 * Identifies a data item by an id string together with the reference of the repository it belongs
 * to; HGData uses it both for its own reference and for its parent.
 */
package com.valvalor.srv.common.pub.objects.data.ref;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;

public class HGDataRef extends HGObject
{
	private HGRepositoryRef repositoryRef;	
	private String id;
	
	public HGRepositoryRef getRepositoryRef() {
		return repositoryRef;
	}
	public void setRepositoryRef(HGRepositoryRef repositoryRef) {
		this.repositoryRef = repositoryRef;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
	
}
