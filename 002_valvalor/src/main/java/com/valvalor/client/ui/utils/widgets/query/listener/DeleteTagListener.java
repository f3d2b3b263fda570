/*
 * Mouse listener that removes one tag composite from its owning block when the button is released.
 * The tag and the block are set through setters and must both be set before the first release.
 */
package com.valvalor.client.ui.utils.widgets.query.listener;

import com.valvalor.client.ui.utils.widgets.query.FindQueryBlocComposite;
import com.valvalor.client.ui.utils.widgets.query.FindQueryTagComposite;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

//LISTENER TAG
public class DeleteTagListener implements MouseListener
{
	/**
	 * Defaults to true; setEnable(false) makes releases do nothing.
	 */
	private boolean enable = true;
	
	private FindQueryTagComposite tagComposite = null;
	private FindQueryBlocComposite blocComposite = null;
	
	public void setBlocComposite(FindQueryBlocComposite blocComposite)
	{
		this.blocComposite = blocComposite;
	}
	
	public void setTagComposite(FindQueryTagComposite tagComposite)
	{
		this.tagComposite = tagComposite;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void mouseDoubleClick(MouseEvent e) {}
	public void mouseDown(MouseEvent e) {}
	public void mouseUp(MouseEvent e) 
	{
		if(enable==false)
			return;
		
		//Delete Tag Composite
		blocComposite.deleteElement(tagComposite);
	}
}
