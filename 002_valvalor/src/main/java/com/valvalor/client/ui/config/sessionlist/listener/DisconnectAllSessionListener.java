/*
 * Selection listener for Disconnect All: each click creates a new HGConfigUniverseAction and calls
 * disconnectAllSession, and default selection does nothing.
 */
package com.valvalor.client.ui.config.sessionlist.listener;

import com.valvalor.client.ui.config.action.HGConfigUniverseAction;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class DisconnectAllSessionListener implements SelectionListener {

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {

	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		
		new HGConfigUniverseAction().disconnectAllSession();
	}

}
