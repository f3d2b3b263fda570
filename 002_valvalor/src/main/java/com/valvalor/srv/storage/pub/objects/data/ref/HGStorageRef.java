/*
 * Data reference extended with the disk that holds the data and a Long offset on that disk. Both
 * fields start null and change only through their setters.
 */
package com.valvalor.srv.storage.pub.objects.data.ref;

import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskRef;

public class HGStorageRef extends HGDataRef 
{
	private HGDiskRef diskRef;
	private Long diskOffset;
	
	public Long getDiskOffset() {
		return diskOffset;
	}
	public void setDiskOffset(Long diskOffset) {
		this.diskOffset = diskOffset;
	}
	public HGDiskRef getDiskRef() {
		return diskRef;
	}
	public void setDiskRef(HGDiskRef diskRef) {
		this.diskRef = diskRef;
	}
}
