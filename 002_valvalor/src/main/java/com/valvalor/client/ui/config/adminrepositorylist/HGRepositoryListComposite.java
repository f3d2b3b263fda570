/*
 * Shows the administrator's repositories in a multi-select SWT table with three columns (name,
 * description, state), whose widths, display order, sort column and sort direction come from the
 * connected user's configuration. The constructor builds the table and its two context menus, then
 * the columns, then the rows. Each row keeps its HGRepository as item data, and both
 * refreshToolbar and the menu show handler read that data back from the current selection. Both
 * menus get the same items, and each time one opens, its items are enabled or disabled from user
 * rights, the local-system flag and how many rows are selected.
 */
package com.valvalor.client.ui.config.adminrepositorylist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.adminrepositorylist.listener.AdminRepositoryTableControlListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.AdminRepositoryTableSelectionListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.AdminRepositoryTableSortListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.DeleteRepositoryListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.EditRepositoryListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.ImportRepositoryListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.OfflineRepositoryListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.OnlineRepositoryListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.RefreshRepositoryListListener;
import com.valvalor.client.ui.config.adminrepositorylist.listener.RepairRepositoryListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.repository.HGRepositoryStateMode;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class HGRepositoryListComposite extends Composite {

    /**
     * Created in initialize; later steps add columns, rows and the context menu to it, so it must
     * exist before any of them run.
     */
    Table repositoryTable = null;
    /**
     * Never attached to a control; HGRepositoryListTabFolder reads this package-visible field
     * directly and pops it up from its toolbar button.
     */
    Menu tabFolderMenu = null;
    /**
     * Attached to the table as its right-click menu; it is a separate instance from tabFolderMenu,
     * with its own listeners, so the two menus share no state.
     */
    Menu tableMenu = null;

    /**
     * The order matters: initialize creates the table, initRepositoryList adds the columns, and
     * only then can loadRepositoryList fill cells at column indices 0 to 2.
     */
    public HGRepositoryListComposite(Composite parent, int style) {
        super( parent, style );
        this.initialize();
        this.initRepositoryList();
        this.loadRepositoryList();
    }

    /**
     * The table fills both directions of a one-column grid with zero margins and spacing, so it
     * takes up the whole composite. createMenu runs here, after the table exists, because it
     * installs the table's menu.
     */
    private void initialize() {
        GridData gridData7 = new GridData();
        gridData7.horizontalAlignment = GridData.FILL;
        gridData7.verticalAlignment = GridData.FILL;
        gridData7.grabExcessHorizontalSpace = true;
        gridData7.grabExcessVerticalSpace = true;
        // Config
        repositoryTable = new Table( this, SWT.MULTI | SWT.FULL_SELECTION );
        repositoryTable.setHeaderVisible( true );
        repositoryTable.setLinesVisible( false );
        repositoryTable.setLayoutData( gridData7 );
        // The listener is given this composite, so it can act on it when the table selection
        // changes.
        repositoryTable.addSelectionListener( new AdminRepositoryTableSelectionListener( this ) );
        this.createMenu();
        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = true;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.numColumns = 1;
        gridLayout.horizontalSpacing = 0;
        this.setLayout( gridLayout );
    }

    /**
     * All three columns share one sort listener, and each column has its own control listener. If
     * the stored sort column matches none of the three types, no sort column is set. The sort
     * direction is likewise left unset unless the stored value is UP or DOWN. Rows are not sorted
     * here; they appear in the order the repository list returns.
     */
    private void initRepositoryList() {
        // Recuperation des informations de configuration
        HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
        // -- Ecoute du tri --
        AdminRepositoryTableSortListener sortListener = new AdminRepositoryTableSortListener( this, this.repositoryTable );
        // -- Creation de la table --
        // Creation de la premiere colonne
        TableColumn nameColumn = new TableColumn( repositoryTable, SWT.LEFT );
        // The column's HGColumnType is stored as its data, so code that holds only the TableColumn
        // can tell which configured column it is.
        nameColumn.setData( HGColumnType.ADMIN_REPOSITORY_TABLE_NAME );
        nameColumn.setText( Messages.getString( "config.adminrepositorylist.column.name" ) );
        // The width is read per table and column type from the user's configuration.
        nameColumn.setWidth( config.getTableColumnSize( HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_NAME ) );
        nameColumn.setMoveable( true );
        // Each column gets its own listener instance, bound to that table and column.
        nameColumn.addControlListener( new AdminRepositoryTableControlListener( this.repositoryTable, nameColumn ) );
        nameColumn.addListener( SWT.Selection, sortListener );
        // Creation de la deuxieme colonne
        TableColumn descriptionColumn = new TableColumn( repositoryTable, SWT.LEFT );
        descriptionColumn.setData( HGColumnType.ADMIN_REPOSITORY_TABLE_DESCRIPTION );
        descriptionColumn.setText( Messages.getString( "config.adminrepositorylist.column.description" ) );
        descriptionColumn.setWidth( config.getTableColumnSize( HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_DESCRIPTION ) );
        descriptionColumn.setMoveable( true );
        descriptionColumn.addControlListener( new AdminRepositoryTableControlListener( this.repositoryTable, descriptionColumn ) );
        descriptionColumn.addListener( SWT.Selection, sortListener );
        // Creation de la troisieme colonne
        TableColumn stateColumn = new TableColumn( repositoryTable, SWT.LEFT );
        stateColumn.setData( HGColumnType.ADMIN_REPOSITORY_TABLE_STATE );
        stateColumn.setText( Messages.getString( "config.adminrepositorylist.column.state" ) );
        stateColumn.setWidth( config.getTableColumnSize( HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_STATE ) );
        stateColumn.setMoveable( true );
        stateColumn.addControlListener( new AdminRepositoryTableControlListener( this.repositoryTable, stateColumn ) );
        stateColumn.addListener( SWT.Selection, sortListener );
        // Definition de la colonne de tri
        HGColumnType sortColumnType = config.getTableColumnSorted( HGTableType.ADMIN_REPOSITORY_TABLE );
        // Definition de la colonne
        if (HGColumnType.ADMIN_REPOSITORY_TABLE_NAME.equals( sortColumnType ))
            this.repositoryTable.setSortColumn( nameColumn );
        else if (HGColumnType.ADMIN_REPOSITORY_TABLE_DESCRIPTION.equals( sortColumnType ))
            this.repositoryTable.setSortColumn( descriptionColumn );
        else if (HGColumnType.ADMIN_REPOSITORY_TABLE_STATE.equals( sortColumnType ))
            this.repositoryTable.setSortColumn( stateColumn );
        // Definition du sens de tri
        HGColumnSortedType sortSortedType = config.getTableColumnSortedType( HGTableType.ADMIN_REPOSITORY_TABLE );
        // Definition du sens de tri
        if (HGColumnSortedType.UP.equals( sortSortedType ))
            this.repositoryTable.setSortDirection( SWT.UP );
        else if (HGColumnSortedType.DOWN.equals( sortSortedType ))
            this.repositoryTable.setSortDirection( SWT.DOWN );
        // Definition de l'ordre des colonnes
        int[] columnOrder = new int[3];
        // SWT reads this array as display position to column creation index, so the three stored
        // values must be a permutation of 0, 1 and 2, or setColumnOrder throws
        // IllegalArgumentException. For example, {2, 0, 1} shows state first, then name, then
        // description.
        columnOrder[0] = config.getTableColumnOrder( HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_NAME );
        columnOrder[1] = config.getTableColumnOrder( HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_DESCRIPTION );
        columnOrder[2] = config.getTableColumnOrder( HGTableType.ADMIN_REPOSITORY_TABLE, HGColumnType.ADMIN_REPOSITORY_TABLE_STATE );
        this.repositoryTable.setColumnOrder( columnOrder );
    }

    /**
     * Public so the list can be rebuilt after changes. Existing rows are removed first, so a
     * second call replaces the rows rather than appending duplicates. Cell indices 0 to 2 are
     * column creation indices, so they are unaffected by the column order the user has set.
     */
    public void loadRepositoryList() {
        // Supression de la table
        if (this.repositoryTable.getItemCount() != 0)
            this.repositoryTable.removeAll();
        // Recuperation de la liste de depot
        List<HGRepository> repositoryList = new HGConfigUniverseAction().getRepositoryAdminList();
        // Parcour de la liste
        for (HGRepository repository : repositoryList) {
            // Creation de la derniere ligne
            TableItem tableItem = new TableItem( this.repositoryTable, SWT.NONE );
            tableItem.setText( 0, repository.getDescription().getName() );
            tableItem.setImage( 0, RepositoryUtils.getImage( "22", repository, true ) );
            tableItem.setText( 1, repository.getDescription().getDescription() );
            tableItem.setText( 2, RepositoryUtils.getStatusName( repository.getState() ) );
            // refreshToolbar and the menu show handler cast this data back to HGRepository, so
            // every row must carry one.
            tableItem.setData( repository );
        }
        // Resize
        this.repositoryTable.layout();
    }

    /**
     * Collects the repositories of the selected rows in selection order and hands them to the
     * config tab toolbar's repository group. When nothing is selected, the list passed is empty,
     * not null.
     */
    public void refreshToolbar() {
        // Preparation de la liste
        List<HGRepository> repositoryDocument = new ArrayList<HGRepository>();
        // Parcour de la selection
        for (TableItem selected : this.repositoryTable.getSelection())
            repositoryDocument.add( (HGRepository) selected.getData() );
        // rafrachir toolbar
        ValvaLor.getHG().getUI().getUniverseBar().getConfigTab().getToolBar().getRepositoryListManagerGroup().selectedRepository( repositoryDocument );
    }

    /**
     * Each createMenu(Menu) call builds its own items and listeners, so the two menus are
     * independent copies with identical content.
     */
    private void createMenu() {
        this.tabFolderMenu = new Menu( this );
        this.tableMenu = new Menu( this );
        // Creation du menu
        this.createMenu( this.tabFolderMenu );
        this.createMenu( this.tableMenu );
        // Lie menu et composite
        this.repositoryTable.setMenu( this.tableMenu );
    }

    /**
     * The edit, delete, online, offline and repair listeners are kept in locals so the show
     * handler can give them their target before the user picks an item. The "New" item has its own
     * EditRepositoryListener, which stays constructed with null and is never updated.
     */
    private void createMenu(Menu menu) {
        // Selectionner tous
        MenuItem selectAllMenuItem = new MenuItem( menu, SWT.PUSH );
        selectAllMenuItem.setText( Messages.getString( "msg.selectall" ) );
        selectAllMenuItem.addSelectionListener( new SelectionListener() {

            public void widgetSelected(SelectionEvent e) {
                // A programmatic selectAll does not send a selection event in SWT, so the toolbar
                // is refreshed explicitly on the next line.
                HGRepositoryListComposite.this.repositoryTable.selectAll();
                HGRepositoryListComposite.this.refreshToolbar();
            }

            public void widgetDefaultSelected(SelectionEvent e) {}
        } );
        new MenuItem( menu, SWT.SEPARATOR );
        // Nouvelle
        MenuItem menuItemNew = new MenuItem( menu, SWT.PUSH );
        menuItemNew.setText( Messages.getString( "config.toolbar.adminrepositorylistmanager.button.new" ) );
        menuItemNew.setImage( RessourceFactory.getRessourceIcon( "New" ) );
        // This listener is a separate instance from editListener below, and the show handler never
        // updates it.
        menuItemNew.addSelectionListener( new EditRepositoryListener( null ) );
        // Modifier
        MenuItem menuItemEdit = new MenuItem( menu, SWT.PUSH );
        menuItemEdit.setText( Messages.getString( "config.toolbar.adminrepositorylistmanager.button.edit" ) );
        menuItemEdit.setImage( RessourceFactory.getRessourceIcon( "Info" ) );
        EditRepositoryListener editListener = new EditRepositoryListener( null );
        menuItemEdit.addSelectionListener( editListener );
        // Supprimer
        MenuItem menuItemDelete = new MenuItem( menu, SWT.PUSH );
        menuItemDelete.setText( Messages.getString( "config.toolbar.adminrepositorylistmanager.button.delete" ) );
        menuItemDelete.setImage( RessourceFactory.getRessourceIcon( "Delete" ) );
        DeleteRepositoryListener deleteListener = new DeleteRepositoryListener();
        menuItemDelete.addSelectionListener( deleteListener );
        new MenuItem( menu, SWT.SEPARATOR );
        // Rechargarger
        MenuItem menuItemRefresh = new MenuItem( menu, SWT.PUSH );
        menuItemRefresh.setText( Messages.getString( "config.toolbar.adminrepositorylistmanager.button.refresh" ) );
        menuItemRefresh.setImage( RessourceFactory.getRessourceIcon( "Reload" ) );
        menuItemRefresh.addSelectionListener( new RefreshRepositoryListListener() );
        new MenuItem( menu, SWT.SEPARATOR );
        // Outils
        MenuItem menuItemTools = new MenuItem( menu, SWT.CASCADE );
        menuItemTools.setText( Messages.getString( "config.toolbar.adminrepositorylistmanager.button.tools" ) );
        menuItemTools.setImage( RessourceFactory.getRessourceIcon( "Tools" ) );
        // Creation du sous-menu
        Menu menuTools = new Menu( menu );
        menuItemTools.setMenu( menuTools );
        // Online
        MenuItem menuItemOnline = new MenuItem( menuTools, SWT.PUSH );
        menuItemOnline.setText( Messages.getString( "config.toolbar.adminrepositorylistmanager.button.tools.online" ) );
        menuItemOnline.setImage( RessourceFactory.getRessourceIcon( "Repository_Online" ) );
        OnlineRepositoryListener onlineListener = new OnlineRepositoryListener();
        menuItemOnline.addSelectionListener( onlineListener );
        // Offline
        MenuItem menuItemOffline = new MenuItem( menuTools, SWT.PUSH );
        menuItemOffline.setText( Messages.getString( "config.toolbar.adminrepositorylistmanager.button.tools.offline" ) );
        menuItemOffline.setImage( RessourceFactory.getRessourceIcon( "Repository_Offline" ) );
        OfflineRepositoryListener offlineListener = new OfflineRepositoryListener();
        menuItemOffline.addSelectionListener( offlineListener );
        new MenuItem( menuTools, SWT.SEPARATOR );
        // Reparer
        MenuItem menuItemRepair = new MenuItem( menuTools, SWT.PUSH );
        menuItemRepair.setText( Messages.getString( "config.toolbar.adminrepositorylistmanager.button.tools.repair" ) );
        menuItemRepair.setImage( RessourceFactory.getRessourceIcon( "Repair" ) );
        RepairRepositoryListener repairListener = new RepairRepositoryListener();
        menuItemRepair.addSelectionListener( repairListener );
        new MenuItem( menuTools, SWT.SEPARATOR );
        // Import
        MenuItem menuItemImport = new MenuItem( menuTools, SWT.PUSH );
        menuItemImport.setText( Messages.getString( "config.toolbar.adminrepositorylistmanager.button.tools.import" ) );
        menuItemImport.setImage( RessourceFactory.getRessourceIcon( "Import" ) );
        menuItemImport.addSelectionListener( new ImportRepositoryListener() );
        // Ajout de l'evenement
        menu.addListener( SWT.Show, new Listener() {

            // Runs each time the menu is about to open, so enablement and listener targets always
            // match the selection at that moment. With nothing selected, every selection-dependent
            // item is disabled and its target cleared to null. With one row selected, edit,
            // delete, online, offline and repair are set up for that repository. With several rows
            // selected, only delete remains possible, and it gets the whole list.
            public void handleEvent(Event event) {
                // Preparation de la liste
                List<HGRepository> repositoryList = new ArrayList<HGRepository>();
                // Parcour de la selection
                for (TableItem selected : HGRepositoryListComposite.this.repositoryTable.getSelection())
                    repositoryList.add( (HGRepository) selected.getData() );
                // Recuperation des droits utilisateur
                HGUserRight userRight = UserRightManager.getUserRight();
                // Bouton create repositorys
                menuItemNew.setEnabled( userRight.isCreateRepository() );
                // Import depends on the local-system flag and the import right, not on the
                // selection.
                menuItemImport.setEnabled( ValvaLor.getHGBean().getSystemBean().isLocal() && userRight.isImportRepository() );
                // Test si la selection est vide
                if (repositoryList.isEmpty()) {
                    menuItemEdit.setEnabled( false );
                    editListener.setRepository( null );
                    menuItemDelete.setEnabled( false );
                    deleteListener.setRepositoryList( null );
                    menuItemOnline.setEnabled( false );
                    onlineListener.setRepository( null );
                    menuItemOffline.setEnabled( false );
                    offlineListener.setRepository( null );
                    menuItemRepair.setEnabled( false );
                    repairListener.setRepository( null );
                    // Test s'il n'y a qu'un depot selectionne
                } else if (repositoryList.size() == 1) {
                    // Recuperation du depot
                    HGRepository repository = repositoryList.get( 0 );
                    // A repository in the DOWN state disables both the online and offline items.
                    boolean isRepositoryDown = repository.getState().equals( HGRepositoryStateMode.DOWN );
                    menuItemEdit.setEnabled( userRight.isUpdateRepository() );
                    editListener.setRepository( repository );
                    menuItemDelete.setEnabled( userRight.isDeleteRepository() );
                    // Even for a single row, delete receives the list, the same one built from the
                    // selection above.
                    deleteListener.setRepositoryList( repositoryList );
                    // Outils
                    menuItemOnline.setEnabled( !isRepositoryDown );
                    onlineListener.setRepository( repository );
                    menuItemOffline.setEnabled( !isRepositoryDown );
                    offlineListener.setRepository( repository );
                    // Repair depends only on the system being local; no user right is checked for
                    // it.
                    menuItemRepair.setEnabled( ValvaLor.getHGBean().getSystemBean().isLocal() );
                    repairListener.setRepository( repository );
                } else {
                    menuItemEdit.setEnabled( false );
                    editListener.setRepository( null );
                    // Delete stays available for multiple rows, subject to the delete right, and
                    // receives every selected repository.
                    menuItemDelete.setEnabled( userRight.isDeleteRepository() );
                    deleteListener.setRepositoryList( repositoryList );
                    // Outils
                    menuItemOnline.setEnabled( false );
                    onlineListener.setRepository( null );
                    menuItemOffline.setEnabled( false );
                    offlineListener.setRepository( null );
                    menuItemRepair.setEnabled( false );
                    repairListener.setRepository( null );
                }
            }
        } );
    }
}
