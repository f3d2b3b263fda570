/*
 * Serves disk requests for one repository by delegating to the repository service: listing its
 * disks, closing the current disk, and moving disks to a new path. Each call builds a fresh result
 * and keeps no state between calls.
 */
package com.valvalor.system.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.repository.impl.service.RepositoryService;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;
import com.valvalor.system.pub.request.disk.HGChangeDiskLocationRequest;
import com.valvalor.system.pub.request.disk.HGChangeDiskLocationResult;
import com.valvalor.system.pub.request.disk.HGCloseDiskRequest;
import com.valvalor.system.pub.request.disk.HGCloseDiskResult;
import com.valvalor.system.pub.request.disk.HGGetDiskRequest;
import com.valvalor.system.pub.request.disk.HGGetDiskRequestMode;
import com.valvalor.system.pub.request.disk.HGGetDiskResult;

import java.util.List;

public class DiskManager {
	
	public HGGetDiskResult getDisk(HGGetDiskRequest request) {
		RepositoryService service = ServiceFactory.getRepositoryService();

		List<HGDiskInfo> list = null;
		// Only the ALL mode is handled; any other mode throws "NOT SUPPORTED" instead of returning
		// an empty list.
		if(request.getRequestMode().equals(HGGetDiskRequestMode.ALL)) {
			list = service.getDiskList(request.getRepositoryRef());
		} else {
			throw new RuntimeException("NOT SUPPORTED");
		}
		HGGetDiskResult result = new HGGetDiskResult();
		result.setDiskList(list);
		return result;
	}

	public HGCloseDiskResult closeDisk(HGCloseDiskRequest request) {
		RepositoryService service = ServiceFactory.getRepositoryService();
		HGCloseDiskResult result = new HGCloseDiskResult();
		
		// The service records problems in the result's anomaly list and returns a pair, read as
		// the closed disk at index 0 and the created disk at index 1. A null array or any other
		// length leaves both infos unset.
		HGDiskInfo[] disk = service.closeDisk(request.getRepositoryRef(), result.getAnomalyList());
		if(disk != null && disk.length == 2) {
			result.setCloseDiskInfo(disk[0]);
			result.setCreateDiskInfo(disk[1]);
		}
		return result;
	}

	public HGChangeDiskLocationResult changeDiskLocation(HGChangeDiskLocationRequest request) {
		ServiceFactory.getRepositoryService().changeDiskLocation(request.getRepositoryRef(), request.getRefList(), request.getNewPath());
		// The result is empty; failures surface only as exceptions from the service.
		return new HGChangeDiskLocationResult();
	}

}
