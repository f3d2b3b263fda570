/*
 * Shows the repositories the connected user may search, sorted by name, each with a count in
 * parentheses taken from the repository previews in the shared find-universe bean. Selecting a row
 * calls selectRepositoryEvent on the grandparent, which must be the HGFindFulltextComposite
 * holding this list in its sash form. That composite reads the row back through
 * getSelectedRepository and calls updateRepositoryList after each search to refresh the counts.
 * The tab's maximize and restore buttons, and double-clicking the tab, record a maximize mode
 * through HGFindUniverseAction; refreshMaximizeWindows redraws the tab from that mode.
 */
package com.valvalor.client.ui.find.findfulltext;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGFindUniverseBean;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.action.HGFindUniverseAction;
import com.valvalor.client.ui.listener.TableColumnResizeUniqueListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryPreview;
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
     * Each row keeps its HGRepository as item data; column 0 holds the name and column 1 the count
     * text.
     */
    Table repositoryTable = null;

    public HGFindRepositoryComposite(Composite parent, int style) {
        super(parent, style);
        initialize();
    }

    private void initialize() {
        GridLayout layout = new GridLayout();
        layout.makeColumnsEqualWidth = true;
        layout.verticalSpacing = 0;
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.numColumns = 1;
        layout.horizontalSpacing = 0;

        this.setLayout(layout);
        createRepositoryComposite();
    }

    private void createRepositoryComposite() {
        GridData gridData1 = new GridData();
        gridData1.verticalAlignment = GridData.FILL;
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.grabExcessVerticalSpace = true;

        tabFolder = new CTabFolder(this, SWT.BORDER | SWT.FLAT);
        tabFolder.setLayoutData(gridData1);
        tabFolder.setSimple(false);
        tabFolder.setSingle(false);
        RessourceFactory.setTabFolderBackground(tabFolder);

        CTabItem item = new CTabItem(tabFolder, SWT.NONE);
        item.setText("  " + Messages.getString("find.findsimple.title.repository") + "         ");
        item.setToolTipText(Messages.getString("find.findsimple.title.repository.tooltip"));
        item.setImage(RessourceFactory.getRessourceImage("16", "Repository_Online.png"));

        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.verticalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;

        // SINGLE allows at most one selected row, and getSelectedRepository relies on that when it
        // requires exactly one.
        repositoryTable = new Table(tabFolder, SWT.SINGLE | SWT.FULL_SELECTION);
        repositoryTable.setHeaderVisible(false);
        repositoryTable.setLinesVisible(false);
        repositoryTable.setLayoutData(gridData);
        repositoryTable.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent event) {

            }

            // getParent() is the sash form and its parent is the fulltext composite;
            // isInitialisation is false because this event comes from the user picking a row.
            public void widgetSelected(SelectionEvent event) {
                ((HGFindFulltextComposite) getParent().getParent()).selectRepositoryEvent(false,
                        getSelectedRepository());

            }

        }

        );

        // The name column gets no width here; the table's control listener receives it together
        // with the count column's width.
        TableColumn column1 = new TableColumn(repositoryTable, SWT.LEFT);
        column1.setMoveable(false);
        column1.setResizable(false);

        // The count column is right-aligned with a fixed width of 55 pixels.
        TableColumn column3 = new TableColumn(repositoryTable, SWT.RIGHT);
        column3.setMoveable(false);
        column3.setResizable(false);
        column3.setWidth(55);

        /* On gere le resize manuellement */
        repositoryTable.addControlListener(new TableColumnResizeUniqueListener(repositoryTable, column1, new Integer(
                column3.getWidth())));

        tabFolder.setMaximizeVisible(true);
        tabFolder.setMaximized(false);
        refreshMaximizeWindows();
        tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
            // Marks the tab maximized and records mode 1, the value that maximizeWindows in the
            // fulltext composite maps to the repository list.
            public void maximize(CTabFolderEvent e) {
                tabFolder.setMaximized(true);
                new HGFindUniverseAction().setMaximizeWindows(1);
            }

            // Records mode 0, which maximizes nothing.
            public void restore(CTabFolderEvent e) {
                tabFolder.setMaximized(false);
                tabFolder.setMaximizeVisible(true);
                new HGFindUniverseAction().setMaximizeWindows(0);
            }
        });

        tabFolder.addSelectionListener(new SelectionAdapter() {
            // Double-clicking the tab toggles: from mode 0 it records 1, and from any other mode,
            // including 2, 3 and 4, it records 0.
            public void widgetDefaultSelected(SelectionEvent e) {
                if (ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 0) {
                    tabFolder.setMaximized(true);
                    new HGFindUniverseAction().setMaximizeWindows(1);
                } else {
                    tabFolder.setMaximized(false);
                    tabFolder.setMaximizeVisible(true);
                    new HGFindUniverseAction().setMaximizeWindows(0);
                }
            }
        });

        // Ajout du Composant dans le TabItem composite
        item.setControl(repositoryTable);

        // ajout d'un tab dans le folder
        tabFolder.setSelection(item);
    }

    /**
     * Only mode 1 draws the tab as maximized; every other value draws it restored with the
     * maximize button showing.
     */
    public void refreshMaximizeWindows() {
        if (ValvaLor.getHGBean().getFindUniverseBean().getMaximizeWindows() == 1) {
            tabFolder.setMaximized(true);
        } else {
            tabFolder.setMaximized(false);
            tabFolder.setMaximizeVisible(true);
        }
    }

    /**
     * Rebuilds the list from the user's repositories, keeping only those whose rights allow
     * document search, then selects the repository stored in the shared bean or, failing that, the
     * first row. SWT's select raises no selection event, so selectRepositoryEvent is called
     * directly with isInitialisation true. With an empty table nothing is selected and the event
     * receives a null repository.
     */
    public void loadRepositoryList() {
        if (this.repositoryTable.getItemCount() != 0) {
            this.repositoryTable.removeAll();
        }

        HGFindUniverseBean findUniverseBean = ValvaLor.getHGBean().getFindUniverseBean();

        for (HGRepository repository : ValvaLor.getHGBean().getUserConnectedBean().getRepositoryList()) {

            // A repository with no rights entry is skipped, the same as one without search rights.
            HGUserRepositoryRight rights = UserRightManager.getRepositoryRight(repository.getRef());
            if (rights != null && rights.isSearchDocument()) {
                addRepositoryItem(repository);
            }
        }

        int indexItemSelection = getRepositoryIndex(findUniverseBean.getRepository());
        if (indexItemSelection != -1) {
            this.repositoryTable.select(indexItemSelection);
            ((HGFindFulltextComposite) getParent().getParent()).selectRepositoryEvent(true, getSelectedRepository());
        } else {
            this.repositoryTable.select(0);
            ((HGFindFulltextComposite) getParent().getParent()).selectRepositoryEvent(true, getSelectedRepository());
        }
    }

    /**
     * Rewrites only the count column of existing rows and never adds or removes rows; a repository
     * missing from the preview list, or one with no size, shows ( 0 ).
     */
    public void updateRepositoryList() {
        for (TableItem item : this.repositoryTable.getItems()) {
            HGRepository repository = (HGRepository) item.getData();

            HGRepositoryPreview repositoryPreview = getRepositoryPreview(repository);
            if (repositoryPreview != null && repositoryPreview.getWrapSize() != null) {
                item.setText(1, "( " + repositoryPreview.getWrapSize().toString() + " )");
            } else {
                item.setText(1, "( " + Integer.toString(0) + " )");
            }
        }
    }

    /**
     * Inserts in ascending name order by scanning for the first row whose name compares greater.
     * Example: with rows Alpha and Delta, adding Beta finds Delta at index 1 and inserts there. A
     * name that no row exceeds is appended, and an equal name goes after the existing one.
     * String.compareTo is case-sensitive, so lowercase names sort after all uppercase ones.
     */
    private void addRepositoryItem(HGRepository repository) {
        String repositoryName = repository.getDescription().getName();

        HGRepositoryPreview repositoryPreview = getRepositoryPreview(repository);

        int i = 0;
        boolean trouve = false;
        int indexItem = this.repositoryTable.getItemCount();
        while (i < this.repositoryTable.getItemCount() && trouve == false) {
            if (this.repositoryTable.getItem(i).getText().compareTo(repositoryName) > 0) {
                trouve = true;
                indexItem = i;

            }
            ++i;
        }

        TableItem itemGroup = new TableItem(this.repositoryTable, SWT.NONE, indexItem);
        itemGroup.setData(repository);
        itemGroup.setImage(RepositoryUtils.getImage("22", repository, true));
        itemGroup.setText(0, repositoryName);

        if (repositoryPreview != null && repositoryPreview.getWrapSize() != null) {
            itemGroup.setText(1, "( " + repositoryPreview.getWrapSize().toString() + " )");
        } else {
            itemGroup.setText(1, "( " + Integer.toString(0) + " )");
        }

    }

    /**
     * Matches by the id of the repository reference, not by object identity; returns null when no
     * preview list is stored, the repository is null or no entry matches.
     */
    private HGRepositoryPreview getRepositoryPreview(HGRepository repository) {

        HGFindUniverseBean fulltextBean = ValvaLor.getHGBean().getFindUniverseBean();

        if (fulltextBean.getRepositoryPreviewList() == null || repository == null) {
            return null;
        }
        for (HGRepositoryPreview repositoryPreview : fulltextBean.getRepositoryPreviewList()) {
            if (repositoryPreview.getRepositoryRef().getId().equals(repository.getRef().getId())) {
                return repositoryPreview;
            }
        }
        return null;
    }

    /**
     * Compares against each row's item data with equals; returns -1 for a null repository or one
     * not in the table, which loadRepositoryList treats as a reason to select the first row.
     */
    private int getRepositoryIndex(HGRepository repository) {

        if (repository == null) {
            return -1;
        }

        int i = 0;
        for (i = 0; i < this.repositoryTable.getItemCount(); i++) {
            TableItem item = this.repositoryTable.getItem(i);
            HGRepository repositoryIndex = (HGRepository) item.getData();
            if (repository.equals(repositoryIndex)) {
                return i;
            }
        }
        return -1;

    }

    /**
     * Returns null unless exactly one row is selected; it is package-private so the fulltext
     * composite can read the current choice.
     */
    HGRepository getSelectedRepository() {
        HGRepository repository = null;

        TableItem[] items = this.repositoryTable.getSelection();
        if (items != null && items.length == 1) {
            TableItem itemSelected = items[0];
            repository = (HGRepository) itemSelected.getData();
        }

        return repository;
    }

}
