/*
 * On mouse-up, asks the storage composite to change the path of the disks in the list it holds,
 * unless the listener has been disabled. The composite and the list are set through setters, not
 * the constructor.
 */
package com.valvalor.client.ui.config.adminrepository.listener;

import com.valvalor.client.ui.config.adminrepository.HGRepositoryStorageComposite;
import com.valvalor.srv.storage.pub.objects.disk.HGDiskInfo;

import java.util.List;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class DiskChangePathListener extends MouseAdapter
{
	/**
	 * Starts enabled, so clicks act until setEnable(false) is called.
	 */
	private boolean enable = true;
	private HGRepositoryStorageComposite storageComposite = null;
	private List<HGDiskInfo> diskList = null;

	public void setEnable(boolean enable)
	{
		this.enable = enable;
	}

	/**
	 * The list reference itself is stored, and it stays null until this setter is called.
	 */
	public void setDiskList(List<HGDiskInfo> diskList)
	{
		this.diskList = diskList;
	}

	public void setStorageComposite(HGRepositoryStorageComposite storageComposite)
	{
		this.storageComposite = storageComposite;
	}

	public void mouseUp(MouseEvent event)
	{
		if (enable == false)
		{
			return;
		}
		// setStorageComposite must have been called first, or this throws NullPointerException.
		// The stored list is passed on as it stands, including null.
		storageComposite.changePathDisk(diskList);
	}
}
