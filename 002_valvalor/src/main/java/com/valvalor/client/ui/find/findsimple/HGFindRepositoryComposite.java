/*
 * Shows the repositories that the connected user may search as a one-column, name-sorted table
 * inside a one-tab CTabFolder, and reports the selected repository to the HGFindSimpleComposite
 * two levels up, above the left sash form. loadRepositoryList fills the table from the user's
 * repository list and keeps only entries whose right allows document search. It then reselects the
 * repository stored in the find-universe bean or falls back to the first row, and notifies the
 * parent in both cases. Each row keeps its HGRepository as item data, which getRepositoryIndex and
 * getSelectedRepository read back. The maximize button and a double-click on the tab switch the
 * shared maximize mode between 0 and 1.
 */
package com.valvalor.client.ui.find.findsimple;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.listener.TableColumnResizeUniqueListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class HGFindRepositoryComposite extends Composite {
    
    CTabFolder tabFolder = null;
    /**
     * A single-selection table whose items carry HGRepository data; rows are kept in name order by
     * addRepositoryItem, not by the table.
     */
    Table repositoryTable = null;
    
    public HGFindRepositoryComposite(Composite parent, int style) {
        super(parent, style);
        initialize();
    }
    
    private void initialize() {
        // Layout
        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = true;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.numColumns = 1;
        gridLayout.horizontalSpacing = 0;
        this.setLayout(gridLayout);
        
        // Repository composite
        createRepositoryComposite();
    }
    
    private void createRepositoryComposite() {
        // Data
        GridData gridDataTab = new GridData();
        gridDataTab.verticalAlignment = SWT.FILL;
        gridDataTab.horizontalAlignment = SWT.FILL;
        gridDataTab.grabExcessHorizontalSpace = true;
        gridDataTab.grabExcessVerticalSpace = true;
        
        // Composite
        tabFolder = new CTabFolder(this, SWT.FLAT | SWT.BORDER);
        tabFolder.setLayoutData(gridDataTab);
        tabFolder.setSimple(false);
        tabFolder.setSingle(false);
        RessourceFactory.setTabFolderBackground(tabFolder);
        
        // Item
        final CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
        // The label is padded with spaces so the tab is wider than its text.
        tabItem.setText("  " + Messages.getString("find.findsimple.title.repository") + "         ");
        tabItem.setToolTipText(Messages.getString("find.findsimple.title.repository.tooltip"));
        tabItem.setImage(RessourceFactory.getRessourceImage("16", "Repository_Online.png"));
        
        
        // Data
        GridData gridDataTree = new GridData();
        gridDataTree.horizontalAlignment = SWT.FILL;
        gridDataTree.verticalAlignment = SWT.FILL;
        gridDataTree.grabExcessHorizontalSpace = true;
        gridDataTree.grabExcessVerticalSpace = true;
        
        // Table
        int style = SWT.SINGLE | SWT.FULL_SELECTION;
        repositoryTable = new Table(tabFolder, style);
        // With no header and no grid lines, the one-column table looks like a plain list.
        repositoryTable.setHeaderVisible(false);
        repositoryTable.setLinesVisible(false);
        repositoryTable.setLayoutData(gridDataTree);
        
        // Property listener
        repositoryTable.addSelectionListener(new SelectionListener() {
            // Each user click reports the row to the HGFindSimpleComposite (this composite's
            // parent is the left sash form, whose parent is that composite) with init and save
            // both false, whereas loadRepositoryList passes save true.
            public void widgetSelected(SelectionEvent event) {
                // Select repository
                ((HGFindSimpleComposite)(getParent().getParent())).selectRepositoryEvent(false, false, getSelectedRepository());
            }
            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });
        
        // Column
        final TableColumn titleColumn = new TableColumn(repositoryTable, SWT.LEFT);
        // The only column; the header is hidden and resizing is off, so its width is left to the
        // TableColumnResizeUniqueListener, which is added below and runs on table resize.
        titleColumn.setMoveable(false);
        titleColumn.setResizable(false);
        
        // Column weight
        repositoryTable.addControlListener(new TableColumnResizeUniqueListener(repositoryTable, titleColumn));
        
        // Maximize
        tabFolder.setMaximizeVisible(true);
        // Starts unmaximized, then refreshMaximizeWindows applies the stored mode, so the list
        // opens maximized if mode 1 is stored.
        tabFolder.setMaximized(false);
        refreshMaximizeWindows();
        tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
            public void maximize(CTabFolderEvent event) {
                // The folder does not maximize itself, so the state is set here; mode 1 is the
                // value HGFindSimpleComposite.maximizeWindows maps to showing only this pane.
                tabFolder.setMaximized(true);
                // Notify maximized
                new HGFindUniverseAction().setMaximizeWindows(1);
            }
            public void restore(CTabFolderEvent event) {
                // Restore records mode 0 and shows the maximize button again.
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
                // A double-click on the tab toggles: from mode 0 it maximizes this pane (mode 1);
                // from any other mode, even 2 or 3 where another pane is maximized, it restores
                // all panes to 0.
                if(ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 0) {
                    tabFolder.setMaximized(true);
                    // Notify maximized
                    new HGFindUniverseAction().setMaximizeWindows(1);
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
        tabItem.setControl(repositoryTable);
        tabFolder.setSelection(tabItem);
    }
    
    public void refreshMaximizeWindows() {
        // Only mode 1 belongs to this pane; every other value leaves the folder unmaximized with
        // its button visible.
        if(ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 1) {
            tabFolder.setMaximized(true);
        }
        else {
            tabFolder.setMaximized(false);
            tabFolder.setMaximizeVisible(true);
        }
    }
    
    
    /**
     * Called at the end of the HGFindSimpleComposite constructor; it rebuilds every row from
     * scratch, so it can be called again.
     */
    public void loadRepositoryList() {
        // Remove item
        if(repositoryTable.getItemCount() != 0) {
            // The count check only skips removeAll on an already empty table; either way the table
            // is empty before it is refilled.
            repositoryTable.removeAll();
        }
        
        // Add item
        HGFindUniverseBean beanFind = ValvaLor.getHGBean().getFindUniverseBean();
        
        for(HGRepository repository : ValvaLor.getHGBean().getUserConnectedBean().getRepositoryList()) {
            // A repository with no right record, or whose right does not allow document search, is
            // left out entirely.
            HGUserRepositoryRight repositoryRight = UserRightManager.getRepositoryRight(repository.getRef());
            if(repositoryRight != null && repositoryRight.isSearchDocument()) {
                addRepositoryItem(repository);
            }
        }
        
        // Select repository
        int ind = getRepositoryIndex(beanFind.getRepository());
        // The bean's repository is looked up among the rows just added, so one the user can no
        // longer search is not found.
        if(ind != -1) {
            // Found: reselect it and notify with init true and save true.
            repositoryTable.select(ind);
            ((HGFindSimpleComposite)(getParent().getParent())).selectRepositoryEvent(true, true, getSelectedRepository());
        }
        else {
            // Not found, or none stored: select the first row and notify with init false. With an
            // empty table SWT ignores the out-of-range index, nothing is selected, and the parent
            // receives a null repository.
            repositoryTable.select(0);
            ((HGFindSimpleComposite)(getParent().getParent())).selectRepositoryEvent(false, true, getSelectedRepository());
        }
    }
    
    
    /**
     * Insertion sort by display name: each new row goes before the first existing row whose text
     * sorts after it.
     */
    private void addRepositoryItem(final HGRepository repository) {
        // Insert position (sorted by name)
        String itemRepositoryName = repository.getDescription().getName();
        // The default is the end, used when no existing name sorts after the new one.
        int insertPosition = repositoryTable.getItemCount();
        
        for(int i=0; i<repositoryTable.getItemCount(); i++) {
            String item = repositoryTable.getItem(i).getText();
            // String.compareTo is case-sensitive, comparing UTF-16 code units, so uppercase names
            // sort before lowercase ones, and an equal name goes after existing equal names. E.g.
            // rows Alpha and Delta with new Beta: Alpha is not greater, Delta is, so Beta is
            // inserted at index 1.
            if(item.compareTo(itemRepositoryName) > 0) {
                insertPosition = i;
                break;
            }
        }
        
        // Item
        TableItem item = new TableItem(repositoryTable, SWT.NONE ,insertPosition);
        // Item data holds the repository object, so lookups compare repositories rather than
        // names.
        item.setData(repository);
        
        // Set image / text
        item.setText(repository.getDescription().getName());
        item.setImage(RepositoryUtils.getImage("22", repository, true));
    }
    
    private int getRepositoryIndex(HGRepository repository) {
        // Null means no stored repository and is reported as not found.
        if(repository == null) {
            return -1;
        }
        
        // If item exist
        int itemCount = repositoryTable.getItemCount();
        for(int i=0; i<itemCount; i++) {
            Object itemData = this.repositoryTable.getItem(i).getData();
            // Matching uses HGRepository.equals against each row's data in display order; the
            // first match wins.
            if(repository.equals(itemData)) {
                return i;
            }
        }
        
        return -1;
    }
    
    // ==============================
    // Getters
    // ==============================
    HGRepository getSelectedRepository() {
        HGRepository repository = null;
        
        // Table
        TableItem[] itemAll = repositoryTable.getSelection();
        // The table is single-select, so this holds one item or none; with none the method returns
        // null.
        if(itemAll != null && itemAll.length == 1) {
            repository = (HGRepository)(itemAll[0].getData());
        }
        
        return repository;
    }
}
