/*
 * Ribbon tab folder that redoes the main shell layout after a double-click and asks HGActionCommon
 * to authorize each tab change before allowing it. It also opens a help window when a mouse
 * release lands on the selected help button.
 */
package com.valvalor.client.ui.utils.widgets.ribbon;

import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTabFolder;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.ui.help.HGHelp;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;

public  class HGRibbonTabFolder extends RibbonTabFolder 
{
	public HGRibbonTabFolder(Composite parent, int minimized)
	{
		super(parent, minimized);
	}

	public void mouseDoubleClick(MouseEvent e) 
	{
		super.mouseDoubleClick(e);
		ValvaLor.getHG().getUI().getShell().layout();
	}
	
	public void selectTab(RibbonTab tab) 
	{	
		// Selecting the tab that is already shown returns at once, without asking for
		// authorization.
		if(this.getSelectedTab()==tab)
			return;
		
		if(new HGActionCommon().authorizeChangeUI()==false)
			return;
		
		super.selectTab(tab);
	}

	@Override
	public void mouseUp(MouseEvent arg0) 
	{		
		//pour gerer le help button
		boolean launchHelp = false;
		// Selection state and position are checked before the superclass handles the release; help
		// opens only after it returns.
		if(this.getHelpButton()!=null && this.getHelpButton().isSelected()==true)
		{
			launchHelp = inside(arg0.x,arg0.y,this.getHelpButton().getBounds());
		}	

		super.mouseUp(arg0);

		if(launchHelp==true)
			new HGHelp().openHelpShell();
	}
	
	private boolean inside(int x, int y, Rectangle r) 
	{ 
	    if (r == null) 
	    	return false;
	    
	    // Bounds are inclusive. For example, r.x = 10 and width = 20 accept x from 10 to 29.
	    if (x >= r.x && y >= r.y && x <= (r.x + r.width - 1) && y <= (r.y + r.height - 1)) 
	        return true; 
	    
	    return false; 
	}
}
