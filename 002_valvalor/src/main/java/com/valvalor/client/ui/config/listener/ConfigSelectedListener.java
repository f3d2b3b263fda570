/*
 * Switches the config universe to the target held in the two selection levels when an item is
 * selected. doSelectTab can veto the switch, and authorizeChangeUI can deny it. On denial, the
 * toolbar is put back to the selection still stored in the config universe bean.
 * changeListenerData retargets an existing listener without rebuilding it.
 */
package com.valvalor.client.ui.config.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.constant.HGUserMode;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener appelé suite à la sélection d'un élément de configuration.
 *
 */
public class ConfigSelectedListener implements SelectionListener {

	private HGConfigSelectItemType selectionLevel0 = null;

	private Object selectionLevel1 = null;

	public ConfigSelectedListener(HGConfigSelectItemType selectionLevel0, Object selectionLevel1) {
		this.selectionLevel0 = selectionLevel0;
		this.selectionLevel1 = selectionLevel1;
	}

	public void changeListenerData(HGConfigSelectItemType selectionLevel0, Object selectionLevel1) {
		this.selectionLevel0 = selectionLevel0;
		this.selectionLevel1 = selectionLevel1;
	}

	public void widgetDefaultSelected(SelectionEvent e) {
	}

	public void widgetSelected(SelectionEvent e) {
		// Do action
		if (!new HGConfigUniverseAction().doSelectTab(selectionLevel0, selectionLevel1)) {
			// A false result from doSelectTab ends the handling with nothing changed.
			return;
		}

		// verrouillage du mode edition si besoin
		HGActionCommon actionCommon = new HGActionCommon();
		boolean granted = actionCommon.authorizeChangeUI();
		// When the change is refused, the toolbar is reselected from the user mode and the
		// previous levels still held by the config universe bean, so it shows the selection that
		// stays active.
		if (!granted) {
			HGUserMode mode = ValvaLor.getHGBean().getUserConnectedBean().getUserMode();
			HGConfigSelectItemType oldSelectionLevel0 = ValvaLor.getHGBean().getConfigUniverseBean().getSelectionLevel0();
			Object oldSelectionLevel1 = ValvaLor.getHGBean().getConfigUniverseBean().getSelectionLevel1();

			ValvaLor.getHG().getUI().getUniverseBar().getConfigTab().getToolBar()
					.selectTab(mode, oldSelectionLevel0, oldSelectionLevel1);
			return;
		}

		// do selection action
		new HGConfigUniverseAction().selectTab(selectionLevel0, selectionLevel1);
	}
}
