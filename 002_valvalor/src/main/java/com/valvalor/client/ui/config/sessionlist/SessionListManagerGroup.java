/*
 * Builds a ribbon group on the given tab with two button groups divided by a separator: Disconnect
 * and Disconnect All first, then Refresh. Each button sends its clicks to its own listener. Only
 * the disconnect listener is kept, because it holds the session list that a Disconnect click acts
 * on. Callers switch the group with visible and hide, and pass the current selection through
 * setEnableDisconnectSession, which also enables or disables Disconnect. Disconnect starts
 * disabled, and hide clears the stored list, so a click uses the list from the latest
 * setEnableDisconnectSession call since the group was last hidden.
 */
package com.valvalor.client.ui.config.sessionlist;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonGroupSeparator;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.sessionlist.listener.DisconnectAllSessionListener;
import com.valvalor.client.ui.config.sessionlist.listener.DisconnectSessionListener;
import com.valvalor.client.ui.config.sessionlist.listener.RefreshSessionListListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.common.pub.objects.session.HGSession;

import java.util.List;

public class SessionListManagerGroup 
{
	private HGRibbonGroup 	group 				= null;
	private RibbonButton	disconnectButton	= null;
	private RibbonButton	disconnectAllButton	= null;
	private RibbonButton	refreshButton		= null;
	
	/**
	 * Kept as a field so the list it disconnects can be replaced after construction; the other two
	 * listeners are never referenced again.
	 */
	private DisconnectSessionListener disconnectListener = null;
	
	/**
	 * All widgets are created here and attached to ribbonTab at once, so the group exists as soon
	 * as construction returns.
	 */
	public SessionListManagerGroup(RibbonTab ribbonTab) 
	{
		init(ribbonTab);
	}

	private void init(RibbonTab ribbonTab) 
	{
		RibbonTooltip tooltip = new RibbonTooltip( Messages.getString("config.toolbar.sessionlistmanager.title"), Messages.getString("config.toolbar.sessionlistmanager.title.tooltip") );
		group = new HGRibbonGroup( ribbonTab, Messages.getString("config.toolbar.sessionlistmanager.title") );
		group.setTooltip(tooltip);
		
		RibbonButtonGroup bgroup	= new RibbonButtonGroup(group);
		// The button group gets a tooltip with no title and no text.
		bgroup.setToolTip( new RibbonTooltip(null, null) );

		// Loading toolbar image
		disconnectButton 				= new RibbonButton(bgroup, RessourceFactory.getRessourceImage("22", "Delete.png"), Messages.getString("config.toolbar.sessionlistmanager.button.disconnect"), 4) ;
		// This image is drawn while the button is disabled, which is its starting state.
		disconnectButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Delete_Disable.png"));
		// Stays disabled until setEnableDisconnectSession(true, ...) is called.
		disconnectButton.setEnabled(false);
		
		disconnectAllButton 			= new RibbonButton(bgroup, RessourceFactory.getRessourceImage("22", "Delete.png"), Messages.getString("config.toolbar.sessionlistmanager.button.disconnectall"), 4);
		disconnectAllButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Delete_Disable.png"));

		// The separator divides the disconnect pair from the refresh button.
		new RibbonGroupSeparator(group);
		
		RibbonButtonGroup bgroup2	= new RibbonButtonGroup(group);
		bgroup2.setToolTip( new RibbonTooltip(null, null) );

		refreshButton 			= new RibbonButton(bgroup2, RessourceFactory.getRessourceImage("22", "Reload.png"), Messages.getString("config.toolbar.sessionlistmanager.button.refresh"), 4) ;
		refreshButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Reload_Disable.png"));

		// Add listener to the buttons
		disconnectAllButton.addSelectionListener(new DisconnectAllSessionListener());
		
		refreshButton.addSelectionListener(new RefreshSessionListListener());
		
		disconnectListener = new DisconnectSessionListener();
		disconnectButton.addSelectionListener(disconnectListener);
		
		// Set tooltips
		RibbonTooltip tooltip1 = new RibbonTooltip( Messages.getString("config.toolbar.sessionlistmanager.button.disconnect"), Messages.getString("config.toolbar.sessionlistmanager.button.disconnect.tooltip") );
		disconnectButton.setToolTip(tooltip1);
		
		RibbonTooltip tooltip2 = new RibbonTooltip( Messages.getString("config.toolbar.sessionlistmanager.button.disconnectall"), Messages.getString("config.toolbar.sessionlistmanager.button.disconnectall.tooltip") );
		disconnectAllButton.setToolTip(tooltip2);
		
		RibbonTooltip tooltip3 = new RibbonTooltip( Messages.getString("config.toolbar.sessionlistmanager.button.refresh"), Messages.getString("config.toolbar.sessionlistmanager.button.refresh.tooltip") );
		refreshButton.setToolTip(tooltip3);
	}
	
	public void visible()
	{
		group.setVisible(true);
		// Repaints the group so the change in visibility shows at once.
		group.redraw();
	}
	
	public void hide()
	{
		group.setVisible(false);
		
		// Drops the stored list on hide; the button's enabled state is left as it was.
		disconnectListener.setSessionList(null);
		
		group.redraw();
	}
	
	/**
	 * Sets the enabled state and the list together. For example, (false, null) disables Disconnect
	 * and clears the list, while (true, list) arms it for that list.
	 */
	public void setEnableDisconnectSession( boolean enabled, List<HGSession> sessionList ){
		
		disconnectButton.setEnabled(enabled);
		disconnectListener.setSessionList(sessionList);
		
		group.redraw();		
	}
}
