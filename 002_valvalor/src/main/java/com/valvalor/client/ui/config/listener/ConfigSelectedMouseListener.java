/*
 * Does the same as ConfigSelectedListener, but on mouse release. doSelectTab may veto the switch,
 * and authorizeChangeUI may deny it, in which case the toolbar is reset to the stored previous
 * selection. Otherwise selectTab moves to the held target. A flag lets the owner turn the listener
 * off without removing it.
 */
package com.valvalor.client.ui.config.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.constant.HGUserMode;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

/**
 * Listener appellé suite à la sélection d'un élément de configuration à la souris.
 * 
 * 
 */
public class ConfigSelectedMouseListener extends MouseAdapter {

	/**
	 * Starts true; while it is false, mouseUp returns at once and no selection is attempted.
	 */
	private boolean enable = true;

	private HGConfigSelectItemType selectionLevel0 = null;

	private Object selectionLevel1 = null;

	public ConfigSelectedMouseListener(HGConfigSelectItemType selectionLevel0, Object selectionLevel1) {
		this.selectionLevel0 = selectionLevel0;
		this.selectionLevel1 = selectionLevel1;
	}

	public void changeListenerData(HGConfigSelectItemType selectionLevel0, Object selectionLevel1) {
		this.selectionLevel0 = selectionLevel0;
		this.selectionLevel1 = selectionLevel1;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * Only the release is handled; other mouse events keep MouseAdapter's empty behaviour.
	 */
	@Override
	public void mouseUp(MouseEvent e) {
		if (!enable) {
			return;
		}

		// Do action
		if (!new HGConfigUniverseAction().doSelectTab(selectionLevel0, selectionLevel1)) {
			return;
		}

		// verrouillage du mode edition si besoin
		HGActionCommon actionCommon = new HGActionCommon();
		boolean granted = actionCommon.authorizeChangeUI();
		// On refusal, the toolbar is reselected from the user mode and the previous levels held by
		// the config universe bean, so it shows the selection that stays active.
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
