package com.valvalor.client.ui.store;

import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTabFolder;
import com.valvalor.client.action.HGAction;
import com.valvalor.client.constant.HGUniverseMode;

/**
 * Classe représentant l'onglet de la toolBar de l'espace 'Store' de ValvaLor
 */
public class HGStoreUniverseTab extends RibbonTab {

	private HGStoreToolBar toolBar = null;
	
	/**
	 * Constructeur
	 * @param folder RibbonFolder sur lequel est placé l'onglet
	 * @param tabName Libellé de l'onglet
	 */
	public HGStoreUniverseTab(RibbonTabFolder folder, String tabName) {

		super(folder, tabName);
		// The toolbar is created after super, because its groups attach to this tab.
		toolBar = new HGStoreToolBar(this); 
	}
	
	/**
	 * Récupération de la toolBar associée à l'onglet 
	 * @return ToolBar de l'onglet
	 */
	public HGStoreToolBar getToolBar() {

		return toolBar;
	}
	
	@Override
	public void setSelected(boolean selected) {

		// Selecting the tab switches the application to the Store universe before the tab itself
		// is marked selected. Deselecting only updates the tab state.
		if (selected)
			new HGAction().selectUniverse(HGUniverseMode.STORE, false);
		super.setSelected(selected);
	}
}
