/*
 * Builds a tab folder with one tab, whose control is the session list composite, and a flat
 * toolbar in the top-right corner with one menu button. Clicking that button places the
 * composite's tab folder menu just below the button, in screen coordinates, and shows it. The tab
 * height is then raised so the tabs are at least as tall as the toolbar.
 */
package com.valvalor.client.ui.config.sessionlist;

import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class HGSessionListTabFolder extends CTabFolder 
{
	public HGSessionListTabFolder(Composite parent, int style) 
	{
		super(parent, style);

		// Set the tab folder draw
		this.setSimple(false);
		this.setSingle(false);
		RessourceFactory.setTabFolderBackground(this);

		// Create the custom tab items
		CTabItem tabItem 	= new CTabItem(this, SWT.NONE);

		// The padding spaces widen the tab around the localized title.
		tabItem.setText("  " + Messages.getString("config.sessionlist.title") + "     ");
		tabItem.setToolTipText(Messages.getString("config.sessionlist.title.tooltip"));
		tabItem.setImage(RessourceFactory.getRessourceImage("16", "Session_List.png"));

		// Create the main composite
		GridData gridData = new GridData();
		gridData.horizontalAlignment 		= GridData.FILL;
	    gridData.verticalAlignment 			= GridData.FILL;
	    gridData.grabExcessHorizontalSpace 	= true;
	    gridData.grabExcessVerticalSpace 	= true;
	    
	    // The composite is declared final because the button listener below reads it.
	    // SWT.DOUBLE_BUFFERED paints it off-screen first to reduce flicker, and the FILL/grab
	    // GridData lets it take all the space in the tab.
	    final HGSessionListComposite mainComposite = new HGSessionListComposite(this, SWT.DOUBLE_BUFFERED);
	    mainComposite.setLayoutData(gridData);
		
		// Add the main composite to the tab item
		tabItem.setControl(mainComposite);
		
		this.setSelection(tabItem);
		
		tabItem.setControl(mainComposite);
		
		this.setSelection(tabItem);
		
		// Create a toolbar for the top right area
		final ToolBar toolbar			 = new ToolBar(this, SWT.FLAT);
		final ToolItem toolbarMenu       = new ToolItem(toolbar, SWT.PUSH);
		
		toolbarMenu.setImage(RessourceFactory.getRessourceImage("16", "Menu.png"));
		toolbarMenu.addSelectionListener(new SelectionListener() 
		{
			@Override
			public void widgetSelected(SelectionEvent event) 
			{
				// Bounds are relative to the toolbar, so the button's bottom-left corner is
				// converted with toDisplay before the menu is placed. For example, a button at
				// (0,0) that is 22 pixels high gives toolbar point (0,22), and the menu is then
				// shown 3 pixels lower.
				Rectangle rect = toolbarMenu.getBounds();
				Point pt = new Point(rect.x, rect.y + rect.height);
				pt = toolbar.toDisplay(pt);
				
				// When the composite has no tab folder menu yet, the click does nothing.
				if( mainComposite != null && mainComposite.tabFolderMenu != null ){
					mainComposite.tabFolderMenu.setLocation(pt.x, pt.y + 3);
					mainComposite.tabFolderMenu.setVisible(true);
				}
				
				
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) 
			{
			}
		});
		
		// Places the toolbar in the area to the right of the tabs.
		this.setTopRight(toolbar);

		// Make the tabs at least as high as the top right toolbar.
		this.setTabHeight(Math.max(toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, this.getTabHeight()));
	}
}
