/*
 * Ribbon tab of the info universe that owns its toolbar. When the tab becomes selected, it
 * switches the application to the INFO universe before the base tab records the selection.
 */
package com.valvalor.client.ui.info;

import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTabFolder;
import com.valvalor.client.action.HGAction;
import com.valvalor.client.constant.HGUniverseMode;

public class HGInfoUniverseTab extends RibbonTab{
	
	private HGInfoToolBar toolBar = null;
	
	public HGInfoUniverseTab(RibbonTabFolder parent, String text) {
		super(parent, text);
		
		// Built after super so the toolbar's groups attach to an already constructed tab.
		toolBar = new HGInfoToolBar(this);
	}

	public HGInfoToolBar getToolBar() {
		return toolBar;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.hexapixel.widgets.ribbon.RibbonTab#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean selected) {
		
		// Action à effectuer si l'univers effectue une nouvelle sélection.
		if (selected) {
			
			HGAction action = new HGAction();
			action.selectUniverse(HGUniverseMode.INFO, false);
		}
		
		super.setSelected(selected);
	}

}
