package com.valvalor.client.ui.info.listener;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGInfoSelectItemType;
import com.valvalor.client.ui.info.action.HGInfoUniverseAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * InfoSelectedListener.java : Class implementing SelectionListener to process selection of datas item
 * 
 */
public class InfoSelectedListener implements SelectionListener {

	/**
	 * Tab this menu item stands for; fixed at construction and passed to both tab actions below.
	 */
	private HGInfoSelectItemType selectionLevel0 = null;

	/**
	 * Constructor of listener for MenuItem.
	 */
	public InfoSelectedListener(HGInfoSelectItemType selection) {
		selectionLevel0 = selection;
	}

	/**
	 * Default selection manager for selection of MenuItem <br>
	 * Not used
	 * 
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		/** Not used */
		return;
	}

	/**
	 * Selection manager for the selection of MenuItem <br>
	 * Switch to corresponding action
	 * 
	 */
	public void widgetSelected(SelectionEvent e) {
		// Nothing happens when doSelectTab declines this tab.
		if (!new HGInfoUniverseAction().doSelectTab(selectionLevel0)) {
			return;
		}

		/** Authorize UI change ? */
		if (!new HGActionCommon().authorizeChangeUI()) {
			// When the UI change is refused, the toolbar goes back to the tab stored in the info
			// universe bean, undoing the click.
			ValvaLor.getHG().getUI().getUniverseBar().getInfoTab().getToolBar().selectTab(ValvaLor.getHGBean().getInfoUniverseBean()
					.getSelectionLevel0());
			return;
		}

		new HGInfoUniverseAction().selectTab(selectionLevel0);
	}
}
