/*
 * Forwards a mouse-up on its control to the tag composite's addTag, which receives no event data.
 */
package com.valvalor.client.ui.config.adminrepository.listener;

import com.valvalor.client.ui.config.adminrepository.HGRepositoryTagComposite;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Only mouse-up is overridden, so the action fires on release, not on press.
 */
public class AdminTagAddListener extends MouseAdapter
{
	private HGRepositoryTagComposite composite;

	public AdminTagAddListener(HGRepositoryTagComposite composite)
	{
		this.composite = composite;
	}

	public void mouseUp(MouseEvent event)
	{
		this.composite.addTag();
	}
}
