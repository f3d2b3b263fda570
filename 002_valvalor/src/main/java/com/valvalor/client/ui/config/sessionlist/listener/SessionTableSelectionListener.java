package com.valvalor.client.ui.config.sessionlist.listener;

import com.valvalor.client.ui.config.sessionlist.HGSessionListComposite;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener use to refresh the toolbar action when the table selection change.
 */
public class SessionTableSelectionListener implements SelectionListener 
{
	// Attributes
	private HGSessionListComposite composite = null;
	
	/**
	 * Constructor needed to initialy set the composite used when this listener is activated.
	 * 
	 * @param composite the session list composite.
	 */
	public SessionTableSelectionListener(HGSessionListComposite composite)
	{
		// Must not be null; every selection event calls into it.
		this.composite = composite;
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) 
	{
		// Nothing to do here.
	}

	@Override
	public void widgetSelected(SelectionEvent event) 
	{
		// Runs on every selection change so the toolbar actions follow the current table
		// selection.
		composite.refreshToolbar();
	}
	
}
