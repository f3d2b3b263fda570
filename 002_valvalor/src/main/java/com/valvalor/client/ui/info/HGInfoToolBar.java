/*
 * Holds the two ribbon groups of the info tab, both built on that tab at construction, and
 * forwards item selection to the main group.
 */
package com.valvalor.client.ui.info;

import com.valvalor.client.constant.HGInfoSelectItemType;

public class HGInfoToolBar {
	
	private HGInfoUniverseTab tab = null;

	private MainSelectedGroup mainSelectedGroup = null;
	private WebSelectedGroup webSelectedGroup = null;
	
	public HGInfoToolBar(HGInfoUniverseTab tab) {
		
		this.tab = tab;
		
		initialize();
	}
	
	private void initialize() {
		
		mainSelectedGroup = new MainSelectedGroup(tab);
		webSelectedGroup = new WebSelectedGroup(tab);
	}
	
	public void selectTab(HGInfoSelectItemType selectionLevel1) {
		
		mainSelectedGroup.selectTab(selectionLevel1);
		
		// Lays out the tab's folder again after the button states change, so the ribbon shows the
		// new selection.
		tab.getTabFolder().layout();
	}

	public HGInfoUniverseTab getTab() {
		return tab;
	}

	public MainSelectedGroup getMainSelectedGroup() {
		return mainSelectedGroup;
	}

	public WebSelectedGroup getWebSelectedGroup() {
		return webSelectedGroup;
	}
	
}
