/*
 * Result of closing a disk, holding two disk infos: one set as the closed disk and one as the
 * created disk. Both stay null until set.
 */
package com.valvalor.system.pub.request.disk;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;

public class HGCloseDiskResult extends HGResult {

	private HGDiskInfo closeDiskInfo;
	private HGDiskInfo createDiskInfo;

	public HGDiskInfo getCloseDiskInfo() {
		return closeDiskInfo;
	}

	public void setCloseDiskInfo(HGDiskInfo diskInfo) {
		this.closeDiskInfo = diskInfo;
	}

	public HGDiskInfo getCreateDiskInfo() {
		return createDiskInfo;
	}

	public void setCreateDiskInfo(HGDiskInfo createDiskInfo) {
		this.createDiskInfo = createDiskInfo;
	}
}
