/*
 * Shows a placeholder tab holding one white page and ties its maximized state to the find-universe
 * bean's maximize-windows value, where 4 means document maximized and 0 means divided. The
 * maximize and restore buttons and a double-click on the tab all switch the folder and store 4 or
 * 0 through HGFindUniverseAction. refreshMaximizeWindows applies the stored value to the folder.
 */
package com.valvalor.client.ui.find.document;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.utils.RessourceFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Empty document tab item definition.<br>
 *
 */
public class HGEmptyDocumentTabFolder extends CTabFolder {

	/**
	 * Constructor
	 * @param parent parent
	 * @param style style
	 */
	public HGEmptyDocumentTabFolder(Composite parent, int style) {
		super(parent, style);
		
		setSimple(false);
		setSingle(false);
		RessourceFactory.setTabFolderBackground(this);
		
		// Empty document tab item
		CTabItem tabItem = new CTabItem(this,SWT.NONE);	
		tabItem.setText("  " + Messages.getString("find.document.tab.empty") + "     ");
		tabItem.setToolTipText(Messages.getString("find.document.tab.empty.tooltip"));
		tabItem.setImage(RessourceFactory.getRessourceImage("16", "DocumentItem.png"));

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		Composite composite = new Composite(this, SWT.DOUBLE_BUFFERED);
		composite.setLayoutData(gridData);
		composite.setBackground(RessourceFactory.getColorWhite());
		composite.setBackgroundMode(SWT.INHERIT_FORCE);

		tabItem.setControl(composite);
		setSelection(tabItem);
		
		setMaximizeVisible(true);
		setMaximized(false);
		// The stored value overrides the setMaximized(false) just above, so a folder built while
		// the value is 4 opens maximized.
		refreshMaximizeWindows();

		// Maximize windows states: 4 = document maximized, 0 = divided
		addCTabFolder2Listener(new CTabFolder2Adapter() {			
			public void maximize(CTabFolderEvent e) {
				setMaximized(true);
				new HGFindUniverseAction().setMaximizeWindows(4);
			}
			public void restore(CTabFolderEvent e) {
				setMaximized(false);
				// After a restore the maximize button is shown again so the user can maximize once
				// more.
				setMaximizeVisible(true);
				new HGFindUniverseAction().setMaximizeWindows(0);
			}
		});

		addSelectionListener(new SelectionAdapter() {			
			public void widgetDefaultSelected(SelectionEvent e) {
				// A double-click toggles the state: a stored 0 maximizes and stores 4, and any
				// other value restores and stores 0.
				if (ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 0) {
					setMaximized(true);
					new HGFindUniverseAction().setMaximizeWindows(4);					
				} else  {
					setMaximized(false);
					setMaximizeVisible(true);
					new HGFindUniverseAction().setMaximizeWindows(0);					
				}
			}
		});
	}
	
	/**
	 * Set windows maximized according to maximizeWindow status  
	 */
	public void refreshMaximizeWindows ()  {
		// Only 4 maximizes; any other stored value, not only 0, gives the divided state.
		if (ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 4) {
			setMaximized(true);
		} else {
			setMaximized(false);
			setMaximizeVisible(true);
		}
	}
}
