/*
 * Mouse listener that removes one block from its parent block when the button is released. Both
 * blocks are supplied through setters, not the constructor, so they must be set before a release
 * arrives.
 */
package com.valvalor.client.ui.utils.widgets.query.listener;

import com.valvalor.client.ui.utils.widgets.query.FindQueryBlocComposite;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

//LISTENER BLOC
public class DeleteBlocListener implements MouseListener
{
	/**
	 * Defaults to true; while it is false, releases are ignored and nothing is deleted.
	 */
	private boolean enable = true;
	
	private FindQueryBlocComposite blocComposite = null;
	private FindQueryBlocComposite parentBlocComposite = null;
	
	public void setBlocComposite(FindQueryBlocComposite blocComposite)
	{
		this.blocComposite = blocComposite;
	}
	
	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	
	public void setParentBlocComposite(FindQueryBlocComposite parentBlocComposite)
	{
		this.parentBlocComposite = parentBlocComposite;
	}	
	
	public void mouseDoubleClick(MouseEvent e) {}
	public void mouseDown(MouseEvent e) {}
	public void mouseUp(MouseEvent e) 
	{
		if(enable==false)
			return;
		
		//Delete Bloc Composite
		parentBlocComposite.deleteElement(blocComposite);
	}
}
