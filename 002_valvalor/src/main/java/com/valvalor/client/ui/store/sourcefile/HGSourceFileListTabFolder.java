/*
 * Shows the store's source file list inside a single tab and keeps that tab's maximize state in
 * step with a shared maximize value held by the store universe bean. The constructor builds the
 * list tab, adds a top-right toolbar button, sizes the tab row, applies the stored maximize state,
 * then installs listeners. Clicking the maximize or restore button, or double-clicking the tab,
 * changes the folder's maximized flag and passes 1 or 0 to a new HGStoreUniverseAction. The
 * toolbar button pops up the menu owned by the list composite. File loading is handed on to that
 * same composite.
 */
package com.valvalor.client.ui.store.sourcefile;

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
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class HGSourceFileListTabFolder extends CTabFolder {

	/**
	 * Set once in the constructor, so loadFileList can rely on it afterwards.
	 */
	HGSourceFileListComposite mainComposite = null;

	public HGSourceFileListTabFolder(final Composite parent, int style) {
		super(parent, style);
		this.setSimple(false);
		this.setSingle(false);

		RessourceFactory.setTabFolderBackground(this);

		{
			final CTabItem item = new CTabItem(HGSourceFileListTabFolder.this, SWT.NONE);
			// The extra spaces around the label widen the tab.
			item.setText("  " + Messages.getString("store.toolbar.main.button.documentlist") + "     ");
			item.setToolTipText(Messages.getString("store.toolbar.main.button.documentlist.tooltip"));

			item.setImage(RessourceFactory.getRessourceImage("16", "HD.png"));
			{
				GridData data = new GridData();
				data.horizontalAlignment = GridData.FILL;
				data.verticalAlignment = GridData.FILL;
				data.grabExcessHorizontalSpace = true;
				data.grabExcessVerticalSpace = true;

				mainComposite = new HGSourceFileListComposite(HGSourceFileListTabFolder.this, SWT.DOUBLE_BUFFERED);
				mainComposite.setLayoutData(data);
			}
			item.setControl(mainComposite);
			// Selecting the only tab makes the list visible as soon as the folder appears.
			HGSourceFileListTabFolder.this.setSelection(item);


		}

		final ToolBar toolbar = new ToolBar(this, SWT.FLAT);
		final ToolItem toolbarMenu = new ToolItem(toolbar, SWT.PUSH);
		toolbarMenu.setImage(RessourceFactory.getRessourceImage("16", "Menu.png"));
		toolbarMenu.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {

			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The button's bounds are relative to the toolbar, so the button's bottom-left
				// corner is converted to display coordinates. For example, bounds x=4, y=2,
				// height=22 give (4, 24) before the conversion.
				Rectangle displayRect = toolbarMenu.getBounds();
				Point point = new Point(displayRect.x, displayRect.y + displayRect.height);
				point = toolbar.toDisplay(point);
				// The menu opens 3 pixels below the button, and only when both the composite and
				// its menu exist.
				if (mainComposite != null) {
					if (mainComposite.tabFolderMenu != null) {
						mainComposite.tabFolderMenu.setLocation(point.x, point.y + 3);
						mainComposite.tabFolderMenu.setVisible(true);
					}
				}
			}
		});

		setTopRight(toolbar);

		{
			Point point = toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// The tab row grows to the toolbar's preferred height so the button fits, and it never
			// shrinks.
			this.setTabHeight(Math.max(point.y, this.getTabHeight()));
		}

		this.setMaximizeVisible(true);
		this.setMaximized(false);

		// Applies the stored maximize value before any listener can change it.
		refreshMaximizeWindows();

		this.addCTabFolder2Listener(new CTabFolder2Adapter() {
			@Override
			public void maximize(CTabFolderEvent event) {
				HGSourceFileListTabFolder.this.setMaximized(true);
				new HGStoreUniverseAction().setMaximizeWindows(1);
			}

			@Override
			public void restore(CTabFolderEvent event) {
				HGSourceFileListTabFolder.this.setMaximized(false);
				HGSourceFileListTabFolder.this.setMaximizeVisible(true);
				new HGStoreUniverseAction().setMaximizeWindows(0);
			}
		});

		this.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				if (ValvaLor.getHGBean().getStoreUniverseBean().getMaximizeWindows() == 0) {
					HGSourceFileListTabFolder.this.setMaximized(true);
					new HGStoreUniverseAction().setMaximizeWindows(1);
				} else {
					HGSourceFileListTabFolder.this.setMaximized(false);
					HGSourceFileListTabFolder.this.setMaximizeVisible(true);
					new HGStoreUniverseAction().setMaximizeWindows(0);
				}
			}
		});

	}

	/**
	 * Only the value 1 maximizes. Every other value restores the folder and shows the maximize
	 * button again.
	 */
	public void refreshMaximizeWindows() {
		if (ValvaLor.getHGBean().getStoreUniverseBean().getMaximizeWindows() == 1) {
			this.setMaximized(true);
		} else {
			this.setMaximized(false);
			this.setMaximizeVisible(true);
		}
	}

	public void loadFileList() {
		mainComposite.loadFileList();
	}

}
