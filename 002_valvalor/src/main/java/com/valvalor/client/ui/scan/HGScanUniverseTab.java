package com.valvalor.client.ui.scan;

import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTabFolder;
import com.valvalor.client.action.HGAction;
import com.valvalor.client.constant.HGUniverseMode;

/**
 * Ribbon tab of the scan universe; it owns the scan tool bar.
 */
public class HGScanUniverseTab extends RibbonTab {

	/** tool bar */
	private HGScanToolBar toolBar = null;

	/**
	 * Constructor du tab univers.
	 * 
	 * @param parent
	 *            parent
	 * @param txt
	 *            texte
	 */
	public HGScanUniverseTab(RibbonTabFolder parent, String txt) {
		super(parent, txt);

		// cree la tool bar
		toolBar = new HGScanToolBar(this);
	}

	/**
	 * @return the toolBar
	 */
	public HGScanToolBar getToolBar() {
		return toolBar;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.hexapixel.widgets.ribbon.RibbonTab#setSelected(boolean)
	 */
	@Override
	public void setSelected(boolean newSel) {
		// si on selectionne le tab on execute l'action d'univers
		if (newSel)
			new HGAction().selectUniverse(HGUniverseMode.SCAN, false);
		// The universe action runs only on selection, not deselection, and before the ribbon
		// updates its own state.
		super.setSelected(newSel);
	}
}
