/*
 * Ribbon group whose constructors and visibility accessors only delegate to RibbonGroup, so it
 * behaves exactly like its superclass.
 */
package com.valvalor.client.ui.utils.widgets.ribbon;

import com.hexapixel.widgets.ribbon.RibbonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;

public class HGRibbonGroup extends RibbonGroup 
{
	public HGRibbonGroup(RibbonTab ribbonTab, String text) 
	{
		super(ribbonTab, text);
	}

	public HGRibbonGroup(RibbonTab ribbonTab, String text,	RibbonTooltip tooltip) 
	{
		super(ribbonTab, text, tooltip);
	}

	public boolean isVisible() 
	{
		return super.isVisible();
	}

	public void setVisible(boolean visible) 
	{
		super.setVisible(visible);
	}
}
