/*
 * Selection listener for Disconnect: each click passes the list most recently given to
 * setSessionList to disconnectSession on a new HGConfigUniverseAction. The list is null until it
 * is set, and default selection does nothing.
 */
package com.valvalor.client.ui.config.sessionlist.listener;

import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.srv.common.pub.objects.session.HGSession;

import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class DisconnectSessionListener implements SelectionListener
{
	private List<HGSession> sessionList;
	
	public void setSessionList(List<HGSession> list){
		
		this.sessionList = list;
	}
	
	@Override
	public void widgetDefaultSelected(SelectionEvent event) 
	{

	}

	@Override
	public void widgetSelected(SelectionEvent event) 
	{
		new HGConfigUniverseAction().disconnectSession( sessionList );

	}

}
