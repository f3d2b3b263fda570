/*
 * On mouse-up, passes the tag bound at construction to the composite's upTag, the counterpart of
 * the down listener.
 */
package com.valvalor.client.ui.config.adminrepository.listener;

import com.valvalor.client.ui.config.adminrepository.HGRepositoryTagComposite;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class AdminTagUpListener extends MouseAdapter
{
	private HGRepositoryTagComposite composite;
	/**
	 * One listener per tag; the tag is fixed when the listener is created.
	 */
	private HGTag tag;

	public AdminTagUpListener(HGRepositoryTagComposite composite, HGTag tag)
	{
		this.composite = composite;
		this.tag = tag;
	}

	public void mouseUp(MouseEvent event)
	{
		composite.upTag(tag);
	}
}
