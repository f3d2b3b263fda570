/*
 * Builds the filter panel of the advanced find screen: a tab folder whose single criteria tab
 * holds an HGFindAdvanceSelectComposite inside a vertically scrolling area, followed by an
 * HGFindAdvanceStartComposite below it. A menu button in the tab row pops up the select
 * composite's table menu under the button. The tab can be maximized by its button or by
 * double-clicking the tab, and each change is passed to HGFindUniverseAction.setMaximizeWindows,
 * with 2 meaning this panel and 0 meaning restored. refreshMaximizeWindows reads the shared
 * find-universe bean so the panel's state can be brought back in line with that value.
 */
package com.valvalor.client.ui.find.findadvance;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.listener.ScrolledCompositeResizeListener;
import com.valvalor.client.ui.utils.RessourceFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class HGFindFilterComposite extends Composite {

	/**************************************************************************
	 *                       definition of member
	 **************************************************************************/
	HGFindAdvanceSelectComposite selectComposite = null;
	private HGFindAdvanceStartComposite startComposite = null;
	/**
	 * Kept as a field because the maximize listeners and refreshMaximizeWindows change its state
	 * after construction.
	 */
	CTabFolder tabFolder = null;

	/**************************************************************************
	 *                             constructor
	 **************************************************************************/
	public HGFindFilterComposite(Composite parent, int style) {
		// The GridData below is set on this composite itself, so it only takes effect when the
		// parent uses a GridLayout.
		super(parent, style);
		
		/** preparation of the composite */
		GridData gridData_comp1 = new org.eclipse.swt.layout.GridData();
		gridData_comp1.grabExcessVerticalSpace = true;
		gridData_comp1.grabExcessHorizontalSpace = true;
		gridData_comp1.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData_comp1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		setLayoutData(gridData_comp1);
		GridLayout gridLayout = new org.eclipse.swt.layout.GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.marginLeft = 0;
		gridLayout.numColumns = 1;
		setLayout(gridLayout);
		
		/** create the tab folder */
		GridData gridData_tabFolder = new org.eclipse.swt.layout.GridData();
		gridData_tabFolder.verticalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData_tabFolder.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		gridData_tabFolder.grabExcessHorizontalSpace = true;
		gridData_tabFolder.grabExcessVerticalSpace = true;			
		tabFolder = new CTabFolder(this, SWT.FLAT | SWT.DOUBLE_BUFFERED);
		tabFolder.setLayoutData(gridData_tabFolder);
		tabFolder.setSimple(false);
		tabFolder.setSingle(false); 
		RessourceFactory.setTabFolderBackground(tabFolder);
	
		/** create the criteria tab item - left side*/
		CTabItem tabItem_criteria = new CTabItem(tabFolder, SWT.DOUBLE_BUFFERED);
		// The spaces on both sides of the translated label widen the tab.
		tabItem_criteria.setText("  " + Messages.getString("find.findadvance.title.tag") + "  "); //$NON-NLS-1$
		tabItem_criteria.setToolTipText(Messages.getString("find.findadvance.title.tag.tooltip")); //$NON-NLS-1$
		tabItem_criteria.setImage(RessourceFactory.getRessourceImage("16", "Tag.png")); //$NON-NLS-1$

		/** create the toolbar */
		final ToolBar toolbar = new ToolBar(tabFolder, SWT.FLAT);
		
		//Menu (16x16)
		final ToolItem toolbarMenu = new ToolItem(toolbar, SWT.PUSH);
		toolbarMenu.setImage(RessourceFactory.getRessourceImage("16", "Menu.png")); //$NON-NLS-1$

		/** button selected */
		toolbarMenu.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The item bounds are relative to the toolbar, so the menu's anchor is first built
				// as the item's bottom-left corner in toolbar coordinates.
				Rectangle rect = toolbarMenu.getBounds ();
				Point pt = new Point(rect.x, rect.y + rect.height);
				// Converts to screen coordinates, which the menu's setLocation needs. For example,
				// an item at x=4, y=2, height=22 gives toolbar point (4, 24), then 3 pixels are
				// added below that point so the menu clears the button.
				pt = toolbar.toDisplay(pt);
				// Nothing is shown until the select composite exists and has created its table
				// menu.
				if(selectComposite != null && selectComposite.tableMenu != null) {
					selectComposite.tableMenu.setLocation(pt.x, pt.y + 3);
					selectComposite.tableMenu.setVisible(true);
				}
			}
		});
		
		// Placing the toolbar in the top-right slot puts the menu button in the tab row, which is
		// why the tab height is then raised to at least the toolbar's height.
		tabFolder.setTopRight(toolbar);
		
		/** make the tabs at least as high as the toolbar */
		tabFolder.setTabHeight(Math.max(toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y,tabFolder.getTabHeight()));
		
		/** create a composite for the selection */
		ScrolledComposite scrolledComposite = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
		scrolledComposite.setLayoutData(gridData_comp1);
		selectComposite = new HGFindAdvanceSelectComposite(scrolledComposite, SWT.DOUBLE_BUFFERED);
		scrolledComposite.setContent(selectComposite);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.addControlListener(new ScrolledCompositeResizeListener (scrolledComposite, selectComposite));

		/** create bottom composite */
		startComposite= new HGFindAdvanceStartComposite(this, (HGFindAdvanceComposite)getParent().getParent().getParent());
				
		/** Peut maximiser la fenetre */
		tabFolder.setMaximizeVisible(true);
		// The panel starts restored and is then re-aligned with the stored value, so a panel
		// recreated while value 2 is stored opens maximized.
		tabFolder.setMaximized(false);
		refreshMaximizeWindows();
		
		/** listner on tabfolder maximize */
		tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
			public void maximize(CTabFolderEvent event) {
				tabFolder.setMaximized(true);
				// A new action object is created for each event; only the value passed identifies
				// this panel as the maximized one.
				new HGFindUniverseAction().setMaximizeWindows(2);
			}
			public void restore(CTabFolderEvent event) {
				tabFolder.setMaximized(false);
				tabFolder.setMaximizeVisible(true);
				new HGFindUniverseAction().setMaximizeWindows(0);
			}
		});	
		
		/** listner on tabfolder */
		tabFolder.addSelectionListener(new SelectionAdapter() {
			// CTabFolder reports a double-click on a tab as default selection. The click toggles:
			// stored 0 maximizes and records 2, and any other stored value, including 1, restores
			// and records 0.
			public void widgetDefaultSelected(SelectionEvent e) {
				if(ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 0) {
					tabFolder.setMaximized(true);
					new HGFindUniverseAction().setMaximizeWindows(2);
				} else {
					tabFolder.setMaximized(false);
					tabFolder.setMaximizeVisible(true);
					new HGFindUniverseAction().setMaximizeWindows(0);
				}
			}
		});
	
		// Binding the scrolled area to the tab is what makes it visible. Selecting the tab makes
		// it the visible page, because no other tab exists.
		tabItem_criteria.setControl(scrolledComposite);
		tabFolder.setSelection(tabItem_criteria);
		
	}
	
	/**************************************************************************
	 *                             internal procedure
	 **************************************************************************/
	public void refreshMaximizeWindows() {
    	// Only value 2 maximizes this panel; 0, 1 or any other value leaves it restored with the
    	// maximize button shown.
    	if(ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 2) {
			tabFolder.setMaximized(true);
    	} else {
			tabFolder.setMaximized(false);
			tabFolder.setMaximizeVisible(true);
    	}
	}
	
	/**************************************************************************
	 *                             external procedure
	 **************************************************************************/
	public HGFindAdvanceSelectComposite getSelectComposite() {
		return selectComposite;
	}

	/**
	 * Delegates to the bottom composite, which must already have been created by the constructor.
	 */
	public void restoreDefaultButton() {
		startComposite.restoreDefaultButton();
		
	}

}
