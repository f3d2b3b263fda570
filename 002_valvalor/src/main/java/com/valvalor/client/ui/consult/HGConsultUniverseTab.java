/*
 * A ribbon tab for the consult universe that owns its toolbar and switches the application into
 * that universe whenever the tab is selected.
 */
package com.valvalor.client.ui.consult;

import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTabFolder;
import com.valvalor.client.action.HGAction;
import com.valvalor.client.constant.HGUniverseMode;

public class HGConsultUniverseTab extends RibbonTab
{
	private HGConsultToolBar toolBar=null;
	
	public HGConsultUniverseTab(RibbonTabFolder folder,String text)
	{
		super(folder,text);
		toolBar=new HGConsultToolBar(this);
	}

	public HGConsultToolBar getToolBar()
	{
		return this.toolBar;
	}
	
	
	@Override
	public void setSelected(boolean bool)
	{
		// The universe switch runs before the base class marks the tab selected; a deselection
		// goes straight to the base class.
		if(bool==true)
		{
			new HGAction().selectUniverse(HGUniverseMode.CONSULT,false);
		}
		
		super.setSelected(bool);
	}
}
