/*
 * Builds a CTabFolder with one tab that shows an HGUserListComposite, plus a flat toolbar in the
 * top-right corner holding a single push button. Clicking that button places the composite's
 * tabFolderMenu just below the button, in screen coordinates, and makes it visible. The tab height
 * is then raised if needed so that the toolbar fits in the tab row.
 */
package com.valvalor.client.ui.config.adminuserlist;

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

/**
 * <P>
 * HGUserListTabFolder for the main View
 * </P>
 * 
 */
public class HGUserListTabFolder extends CTabFolder {

    /**
     * Constructor
     * 
     * @param parent Composite
     * @param style int
     */
    public HGUserListTabFolder(Composite parent, int style) {
        super(parent, style);

        // init various values
        setSimple(false);
        setSingle(false);
        RessourceFactory.setTabFolderBackground(this);

        // create the tab item
        CTabItem item = new CTabItem(this, SWT.NONE);
        // The two leading and five trailing spaces widen the tab label around the localized title.
        item.setText("  " + Messages.getString("config.adminuserlist.title") + "     ");
        item.setToolTipText(Messages.getString("config.adminuserlist.title.tooltip"));
        item.setImage(RessourceFactory.getRessourceImage("16", "AdminUser_List.png"));

        // init the Grid Data
        GridData data = new GridData();
        data.horizontalAlignment = SWT.FILL;
        data.verticalAlignment = SWT.FILL;
        data.grabExcessHorizontalSpace = true;
        data.grabExcessVerticalSpace = true;

        // create the Second Composite
        final HGUserListComposite mainComposite = new HGUserListComposite(this, SWT.DOUBLE_BUFFERED);
        mainComposite.setLayoutData(data);

        // init the tab item Control
        item.setControl(mainComposite);
        setSelection(item);

        item.setControl(mainComposite);
        setSelection(item);

        // Add the specific menu tab folder
        final ToolBar toolbar = new ToolBar(this, SWT.FLAT);
        final ToolItem toolbarMenu = new ToolItem(toolbar, SWT.PUSH);

        toolbarMenu.setImage(RessourceFactory.getRessourceImage("16", "Menu.png"));
        toolbarMenu.addSelectionListener(new SelectionListener() {

            /** {@inheritDoc} **/
            @Override
            public void widgetDefaultSelected(SelectionEvent event) {}

            /** {@inheritDoc} **/
            @Override
            public void widgetSelected(SelectionEvent event) {
                Rectangle bounds = toolbarMenu.getBounds();
                // This is the bottom-left corner of the tool item in toolbar coordinates: bounds
                // x=4, y=2, height=22 give (4, 24), and toDisplay then turns that point into
                // screen coordinates for setLocation.
                org.eclipse.swt.graphics.Point point = new Point(bounds.x, bounds.y + bounds.height);
                org.eclipse.swt.graphics.Point point1 = toolbar.toDisplay(point);

                // If the composite has no tabFolderMenu, the click does nothing.
                if (mainComposite != null && mainComposite.tabFolderMenu != null) {
                    // The 3-pixel offset leaves a small gap between the button and the menu.
                    mainComposite.tabFolderMenu.setLocation(point1.x, point1.y + 3);
                    mainComposite.tabFolderMenu.setVisible(true);
                }
            }
        });

        setTopRight(toolbar);
        // The tab height becomes the larger of the toolbar's preferred height and the current tab
        // height: a 26-pixel toolbar with 22-pixel tabs gives 26, so the top-right toolbar is not
        // clipped.
        setTabHeight(Math.max(toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, getTabHeight()));
    }

}
