/*
 * Ribbon tab for the configuration universe; it owns its HGConfigToolBar and switches the
 * application to that universe when selected.
 */
package com.valvalor.client.ui.config;

import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTabFolder;
import com.valvalor.client.action.HGAction;
import com.valvalor.client.constant.HGUniverseMode;

public class HGConfigUniverseTab extends RibbonTab
{
	private HGConfigToolBar toolBar;

	public HGConfigUniverseTab(RibbonTabFolder parent, String title)
	{
		super(parent, title);
		this.toolBar = null;

		this.toolBar = new HGConfigToolBar(this);
	}

	public HGConfigToolBar getToolBar()
	{
		return this.toolBar;
	}
		
	@Override
	public void setSelected(boolean select)
	{
		// Only selection triggers the universe switch, and it runs before the ribbon records the
		// new state.
		if (select)
		{
			HGAction action = new HGAction();
			action.selectUniverse(HGUniverseMode.CONFIG, false);
		}
		super.setSelected(select);
	}
}
