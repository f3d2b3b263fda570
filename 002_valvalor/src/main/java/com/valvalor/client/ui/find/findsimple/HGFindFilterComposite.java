/*
 * Builds the filter pane of the simple search: a one-tab CTabFolder whose tab shows a vertically
 * scrolled HGFindSimpleSelectComposite, a toolbar button in the tab row that pops up that
 * composite's table menu, and an HGFindSimpleStartComposite laid out under the folder. The
 * folder's maximize button and a double-click on the tab switch the shared find-universe maximize
 * mode between 0 and 2 through HGFindUniverseAction. refreshMaximizeWindows re-reads that mode so
 * the button state matches it. The constructor expects this composite to sit two sash levels under
 * an HGFindSimpleComposite, because it hands that ancestor to the start composite by cast.
 */
package com.valvalor.client.ui.find.findsimple;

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
    
    /**
     * Null until the scroll area is built in the constructor; the menu button's listener is
     * registered before this is assigned, so it checks for null.
     */
    HGFindSimpleSelectComposite selectComposite = null;
    /**
     * Created with this composite as parent and with the HGFindSimpleComposite three levels up
     * (middle sash, then left sash, then the simple composite), so it sits below the tab folder in
     * the one-column grid; restoreDefaultButton delegates to it.
     */
    private HGFindSimpleStartComposite startComposite = null;
    /**
     * Used by the constructor, both maximize listeners and refreshMaximizeWindows; it must be
     * assigned before refreshMaximizeWindows is first called.
     */
    CTabFolder tabFolder = null;
    
    public HGFindFilterComposite(Composite parent, int style) {
        super(parent, style);
        
        // Data
        GridData gridDataRoot = new GridData();
        gridDataRoot.grabExcessVerticalSpace = true;
        gridDataRoot.grabExcessHorizontalSpace = true;
        gridDataRoot.verticalAlignment = SWT.FILL;
        gridDataRoot.horizontalAlignment = SWT.FILL;
        this.setLayoutData(gridDataRoot);
        
        // Layout
        GridLayout gridLayoutRoot = new GridLayout();
        // One column with no spacing or margins, so the tab folder and the start composite stack
        // vertically edge to edge.
        gridLayoutRoot.makeColumnsEqualWidth = true;
        gridLayoutRoot.horizontalSpacing = 0;
        gridLayoutRoot.verticalSpacing = 0;
        gridLayoutRoot.marginWidth = 0;
        gridLayoutRoot.marginHeight = 0;
        gridLayoutRoot.marginLeft = 0;
        gridLayoutRoot.numColumns = 1;
        this.setLayout(gridLayoutRoot);
        
        
        {
            // Data
            GridData gridDataTab = new GridData();
            gridDataTab.verticalAlignment = SWT.FILL;
            gridDataTab.horizontalAlignment = SWT.FILL;
            gridDataTab.grabExcessHorizontalSpace = true;
            gridDataTab.grabExcessVerticalSpace = true;
            
            // Composite
            tabFolder = new CTabFolder(this, SWT.DOUBLE_BUFFERED | SWT.FLAT | SWT.BORDER);
            tabFolder.setLayoutData(gridDataTab);
            tabFolder.setSimple(false);
            tabFolder.setSingle(false);
            RessourceFactory.setTabFolderBackground(tabFolder);
            
            // Item
            final CTabItem tabItem = new CTabItem(tabFolder, SWT.DOUBLE_BUFFERED);
            tabItem.setText("  " + Messages.getString("find.findsimple.title.tag") + "  ");
            tabItem.setToolTipText(Messages.getString("find.findsimple.title.tag.tooltip"));
            tabItem.setImage(RessourceFactory.getRessourceImage("16", "Tag.png"));
            {
                // Tool bar
                final ToolBar toolbar = new ToolBar(tabFolder, SWT.FLAT);
                
                // Tool items
                final ToolItem toolbarMenu = new ToolItem(toolbar, SWT.PUSH);
                toolbarMenu.setImage(RessourceFactory.getRessourceImage("16", "Menu.png"));
                toolbarMenu.addSelectionListener(new SelectionListener() {
                    
                    @Override
                    public void widgetSelected(final SelectionEvent event) {
                        // The button's bounds are relative to the toolbar, so its bottom-left
                        // corner is built in toolbar coordinates and converted to display
                        // coordinates; e.g. bounds x=0, y=2, height=22 give toolbar point (0,24),
                        // and the menu opens 3 pixels below that point on screen.
                        final Rectangle rect = toolbarMenu.getBounds();
                        Point pt = new Point(rect.x, rect.y+rect.height);
                        pt = toolbar.toDisplay(pt);
                        // The select composite or its menu may not exist yet; in that case the
                        // click does nothing.
                        if(selectComposite != null && selectComposite.tableMenu != null) {
                            selectComposite.tableMenu.setLocation(pt.x, pt.y + 3);
                            selectComposite.tableMenu.setVisible(true);
                        }
                    }
                    
                    @Override
                    public void widgetDefaultSelected(SelectionEvent event) {
                    }
                });
                
                // Tab Folder
                tabFolder.setTopRight(toolbar);
                // The toolbar sits in the tab row through setTopRight; taking the larger of its
                // preferred height and the current tab height keeps the button from being clipped,
                // e.g. a 26-pixel toolbar with 22-pixel tabs raises the tabs to 26.
                int tabHeight = Math.max(toolbar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y, tabFolder.getTabHeight());
                tabFolder.setTabHeight(tabHeight);
            }
            {
                // Scroll
                final ScrolledComposite scroll = new ScrolledComposite(tabFolder, SWT.V_SCROLL);
                scroll.setLayoutData(gridDataRoot);
                {
                    // Composite
                    selectComposite = new HGFindSimpleSelectComposite(scroll, SWT.DOUBLE_BUFFERED);
                    // Expanding in both directions makes the content at least as large as the
                    // visible area; the resize listener below is given both the scroll area and
                    // its content.
                    scroll.setContent(selectComposite);
                    scroll.setExpandVertical(true);
                    scroll.setExpandHorizontal(true);
                    
                    // Listener
                    scroll.addControlListener(new ScrolledCompositeResizeListener(scroll, selectComposite));
                }
                
                // The tab shows the scroll area rather than the select composite itself, so the
                // vertical bar scrolls the whole filter content.
                tabItem.setControl(scroll);
            }
            {
                // Composite
                startComposite = new HGFindSimpleStartComposite(HGFindFilterComposite.this, (HGFindSimpleComposite)(getParent().getParent().getParent()));
            }
            
            // Maximize
            tabFolder.setMaximizeVisible(true);
            // Starts unmaximized, then refreshMaximizeWindows applies the stored mode, so a pane
            // rebuilt while mode 2 is stored opens maximized.
            tabFolder.setMaximized(false);
            refreshMaximizeWindows();
            tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
                public void maximize(CTabFolderEvent event) {
                    // CTabFolder only reports the click, so the folder's own state is set here.
                    // Mode 2 is the value HGFindSimpleComposite.maximizeWindows turns into showing
                    // the filter pane alone.
                    tabFolder.setMaximized(true);
                    // Notify maximized
                    new HGFindUniverseAction().setMaximizeWindows(2);
                }
                public void restore(CTabFolderEvent event) {
                    // Restore records mode 0, which maximizeWindows maps to no pane maximized, and
                    // shows the maximize button again.
                    tabFolder.setMaximized(false);
                    tabFolder.setMaximizeVisible(true);
                    // Notify restored
                    new HGFindUniverseAction().setMaximizeWindows(0);
                }
            });
            
            // Default selection
            tabFolder.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetDefaultSelected(SelectionEvent event) {
                    // A double-click on the tab toggles: from mode 0 it maximizes the filter (mode
                    // 2), and from any other mode, including 1 or 3 where another pane is
                    // maximized, it restores everything to 0.
                    if(ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 0) {
                        tabFolder.setMaximized(true);
                        // Notify maximized
                        new HGFindUniverseAction().setMaximizeWindows(2);
                    }
                    else {
                        tabFolder.setMaximized(false);
                        tabFolder.setMaximizeVisible(true);
                        // Notify restored
                        new HGFindUniverseAction().setMaximizeWindows(0);
                    }
                }
            });
            
            // Selection
            tabFolder.setSelection(tabItem);
        }
    }
    
    // ==============================
    // Maximize window
    // ==============================
    public void refreshMaximizeWindows() {
        // Only mode 2 belongs to this pane; any other mode, such as 1 for the repository list,
        // shows the folder unmaximized with its maximize button visible.
        if(ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 2) {
            tabFolder.setMaximized(true);
        }
        else {
            tabFolder.setMaximized(false);
            tabFolder.setMaximizeVisible(true);
        }
    }
    
    // ==============================
    // Getters
    // ==============================
    public HGFindSimpleSelectComposite getSelectComposite() {
        // Null only until the constructor has reached the scroll area.
        return selectComposite;
    }
    
    // ==============================
    // Search trigger
    // ==============================
    public void restoreDefaultButton() {
        // Plain delegation; startComposite is assigned in the constructor, so this reaches it
        // after construction.
        startComposite.restoreDefaultButton();
    }
}
