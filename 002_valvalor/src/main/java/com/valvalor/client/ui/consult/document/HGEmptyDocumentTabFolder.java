/*
 * Builds a tab folder with one placeholder tab whose white content area forces its background onto
 * its children. The folder's maximize button and tab double-clicks switch the consult window mode
 * through HGConsultUniverseAction, between 3 and 0. refreshMaximizeWindows reads that mode back
 * from the consult universe bean to set the button state, so it can be called again when the mode
 * changes elsewhere.
 */
package com.valvalor.client.ui.consult.document;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.consult.action.HGConsultUniverseAction;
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

public class HGEmptyDocumentTabFolder extends CTabFolder {

	public HGEmptyDocumentTabFolder(Composite parent, int style) {
		super(parent, style);

		setSimple(false);
		setSingle(false);
		
		RessourceFactory.setTabFolderBackground(this);
	
		CTabItem item = new CTabItem(this, SWT.NONE);
		item.setText("  " + Messages.getString("consult.document.tab.empty") + "     "); //$NON-NLS-1$ //$NON-NLS-2$
		item.setToolTipText(Messages.getString("consult.document.tab.empty.tooltip")); //$NON-NLS-1$
		item.setImage(RessourceFactory.getRessourceImage("16", "DocumentItem.png")); //$NON-NLS-1$ //$NON-NLS-2$

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		Composite contentComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		contentComposite.setLayoutData(gridData);
		contentComposite.setBackground(RessourceFactory.getColorWhite());
		contentComposite.setBackgroundMode(SWT.INHERIT_FORCE);

		item.setControl(contentComposite);

        setSelection(item);
        setMaximizeVisible(true);
        // setMaximized only switches the button between maximize and restore; the actual layout
        // change comes from setMaximizeWindows.
        setMaximized(false); 
        
		refreshMaximizeWindows();
		
		// maximize mode 3 shows only this folder, 0 is the default layout
		this.addCTabFolder2Listener(new CTabFolder2Adapter() {
			// The button state is updated before the action is asked to switch the window mode.
			public void maximize(CTabFolderEvent event) {
				setMaximized(true);
		        
		        HGConsultUniverseAction action = new HGConsultUniverseAction();
		        action.setMaximizeWindows(3);
			}
			// setMaximizeVisible(true) is repeated after restoring, so the maximize button stays
			// available.
			public void restore(CTabFolderEvent event) {
				setMaximized(false);
				setMaximizeVisible(true);
				
		        HGConsultUniverseAction action = new HGConsultUniverseAction();
		        action.setMaximizeWindows(0);
			}
		});

		this.addSelectionListener(new SelectionAdapter() {
			// A double-click on a tab toggles the mode. Only mode 0 leads to maximizing; any other
			// value, 3 included, restores and sets 0.
			public void widgetDefaultSelected(SelectionEvent e) {
		        if (ValvaLor.getHGBean().getConsultUniverseBean().getMaximizeWindows() == 0) {
		        	setMaximized(true);
		        	
		        	HGConsultUniverseAction action = new HGConsultUniverseAction();
		        	action.setMaximizeWindows(3);
		        }
		        else {
		        	setMaximized(false);
		        	setMaximizeVisible(true);
		        	
		        	HGConsultUniverseAction action = new HGConsultUniverseAction();
		        	action.setMaximizeWindows(0);
		        }
			}
		});


	}

	/**
	 * Only mode 3 shows the folder as maximized. Every other value, such as 0, shows the restore
	 * state with the maximize button visible.
	 */
	public void refreshMaximizeWindows() {
        if (ValvaLor.getHGBean().getConsultUniverseBean().getMaximizeWindows() == 3) {
        	setMaximized(true);
        }
        else {
        	setMaximized(false);
        	setMaximizeVisible(true);
        }
	}
}
