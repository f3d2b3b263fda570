/*
 * Mouse listener that calls createBloc on its FindQueryBlocComposite when the button is released;
 * double-click and press do nothing.
 */
package com.valvalor.client.ui.utils.widgets.query.listener;

import com.valvalor.client.ui.utils.widgets.query.FindQueryBlocComposite;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

//LISTENER
public class CreateBlocListener implements MouseListener
{
	private FindQueryBlocComposite blocComposite = null;
	
	public CreateBlocListener(FindQueryBlocComposite blocComposite)
	{
		this.blocComposite = blocComposite;
	}
	
	public void mouseDoubleClick(MouseEvent e) {}
	public void mouseDown(MouseEvent e) {}
	public void mouseUp(MouseEvent e) 
	{
		//Add Bloc Composite
		blocComposite.createBloc();
	}
}
