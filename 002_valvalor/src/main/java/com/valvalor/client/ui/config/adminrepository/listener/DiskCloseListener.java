/*
 * On mouse-up, asks the storage composite to close the disk, unless the listener has been disabled
 * through setEnable.
 */
package com.valvalor.client.ui.config.adminrepository.listener;

import com.valvalor.client.ui.config.adminrepository.HGRepositoryStorageComposite;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class DiskCloseListener extends MouseAdapter
{
	/**
	 * Starts enabled; setEnable(false) turns clicks into no-ops.
	 */
	private boolean enable = true;
	private HGRepositoryStorageComposite storageComposite = null;

	public void setEnable(boolean enable)
	{
		this.enable = enable;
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
		// Throws NullPointerException if setStorageComposite was never called.
		storageComposite.closeDisk();
	}
}
