/*
 * Tab folder with a single placeholder tab on an empty white page, whose maximized look follows
 * the maximize state stored in the store universe bean. The maximize and restore buttons and a
 * double-click on the tab each update both the folder and the stored state through a new
 * HGStoreUniverseAction. refreshMaximizeWindows applies the stored state to the folder, and the
 * constructor also calls it once.
 */
package com.valvalor.client.ui.store.document;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.store.action.HGStoreUniverseAction;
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
		item.setText("  " + Messages.getString("store.document.tab.empty") + "     ");
		item.setToolTipText(Messages.getString("store.document.tab.empty.tooltip"));
		item.setImage(RessourceFactory.getRessourceImage("16", "DocumentItem.png"));

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		Composite content = new Composite(this, SWT.DOUBLE_BUFFERED);
		content.setLayoutData(gridData);
		content.setBackground(RessourceFactory.getColorWhite());
		// INHERIT_FORCE makes anything placed on this page draw on the white background as well.
		content.setBackgroundMode(SWT.INHERIT_FORCE);

		item.setControl(content);
		setSelection(item);

		setMaximizeVisible(true);
		setMaximized(false);
		// Applies the value already held in the bean, so the folder opens maximized when the
		// stored state is 2.
		refreshMaximizeWindows();

		// Maximize windows state: 2 = document window maximized, 0 = restored
		addCTabFolder2Listener(new CTabFolder2Adapter() {
			@Override
			public void maximize(CTabFolderEvent event) {
				setMaximized(true);
				new HGStoreUniverseAction().setMaximizeWindows(2);
			}

			@Override
			public void restore(CTabFolderEvent event) {
				setMaximized(false);
				// Restoring shows the maximize button again so the folder can be maximized once
				// more.
				setMaximizeVisible(true);
				new HGStoreUniverseAction().setMaximizeWindows(0);
			}
		});

		addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {

				// A double-click toggles the state: a stored 0 maximizes the folder and stores 2,
				// and any other value restores it and stores 0.
				if (ValvaLor.getHGBean().getStoreUniverseBean().getMaximizeWindows() == 0) {
					setMaximized(true);
					new HGStoreUniverseAction().setMaximizeWindows(2);
				} else {
					setMaximized(false);
					setMaximizeVisible(true);
					new HGStoreUniverseAction().setMaximizeWindows(0);
				}
			}
		});
	}

	public void refreshMaximizeWindows() {

		// Only the value 2 counts as maximized; 0 or any other value restores the folder and shows
		// the maximize button again.
		if (ValvaLor.getHGBean().getStoreUniverseBean().getMaximizeWindows() == 2) {
			setMaximized(true);
		} else {
			setMaximized(false);
			setMaximizeVisible(true);
		}
	}

}
