/*
 * Identifies a disk by a single string ID, which is null until setDiskID is called and is never
 * validated.
 */
package com.valvalor.srv.storage.pub.objects.disk;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

public class HGDiskRef extends HGObject  
{
	private String diskID;
	
	public HGDiskRef() {
		
	}

	public String getDiskID() {
		return diskID;
	}

	public void setDiskID(String diskID) {
		this.diskID = diskID;
	}
	
	
}
