/*
 * Builds a tab folder with one tab whose control is an HGFolderListComposite. Constructing that
 * composite already loads the folder list. A flat toolbar in the top-right corner holds a menu
 * button, which opens the composite's tabFolderMenu just below the button. The tab height is
 * raised when needed so the toolbar fits.
 */
package com.valvalor.client.ui.config.folderlist;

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

public class HGFolderListTabFolder extends CTabFolder {

	public HGFolderListTabFolder(Composite parent, int style) {
		super(parent, style);

		setSimple(false);
		setSingle(false);
        
		RessourceFactory.setTabFolderBackground(this);

		// Manager Tab
		final CTabItem tfolderlist = new CTabItem(this, SWT.NONE);
        tfolderlist.setText("  " + Messages.getString("config.adminfolderlist.title")+"     ");
        tfolderlist.setToolTipText(Messages.getString("config.adminfolderlist.title.tootip"));
		tfolderlist.setImage(RessourceFactory.getRessourceImage("16","Folder_List.png"));
		

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		final HGFolderListComposite mainComposite = new HGFolderListComposite(this, SWT.DOUBLE_BUFFERED);
        mainComposite.setLayoutData(gridData);
	
		tfolderlist.setControl(mainComposite);
		setSelection(tfolderlist);
		
		tfolderlist.setControl(mainComposite);
		setSelection(tfolderlist);

		// Right Toolbar

		final ToolBar toolbar = new ToolBar(this, SWT.FLAT);
		final ToolItem toolbarMenu = new ToolItem(toolbar, SWT.PUSH);
		toolbarMenu.setImage(RessourceFactory
				.getRessourceImage("16", "Menu.png"));
		toolbarMenu.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
		        // The button's bounds are relative to the toolbar, so its bottom-left corner is
		        // converted to display coordinates before the menu is placed 3 pixels below it.
		        Rectangle r = toolbarMenu.getBounds();
		        Point topLeft = new Point(r.x, r.y + r.height);
		        topLeft = toolbar.toDisplay(topLeft);
				if (mainComposite!=null && mainComposite.tabFolderMenu!=null){
					mainComposite.tabFolderMenu.setLocation(topLeft.x, topLeft.y+3);
					mainComposite.tabFolderMenu.setVisible(true);
				}
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		setTopRight(toolbar);

		// Uses the larger of the toolbar's preferred height and the current tab height, so the
		// toolbar button is not clipped in the tab row.
		setTabHeight(Math.max(toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, getTabHeight()));
	}

}
