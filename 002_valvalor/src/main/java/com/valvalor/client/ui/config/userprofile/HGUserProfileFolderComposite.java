/*
 * Abstract SWT panel that shows folder rights. It has a group of four check boxes for the
 * public-folder create, update, delete and user-right permissions, and a three-column folder table
 * with an admin-right column and a repository column. The constructor builds the whole widget tree
 * by calling createMainComposite, createRightGroup and createFolderGroup in that order, then the
 * subclass hook createMenu. createFolderGroup ends by calling the hook createFolderTableListener.
 * Column widths and display order come from the connected user's saved table configuration.
 * Subclasses fill the check boxes and rows in initData, which is not called here, and use the
 * buttons and folderTable directly.
 */
package com.valvalor.client.ui.config.userprofile;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.userprofile.listener.AdminUserFolderTableControlListener;
import com.valvalor.client.ui.listener.EditButtonModifyListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * The abstract hooks run inside this constructor, so subclass overrides execute before any
 * subclass constructor body or subclass field initializer; overrides can rely only on fields
 * declared here.
 */
public abstract class HGUserProfileFolderComposite extends Composite {

    /**
     * Parent of both groups, so it must exist before createRightGroup and createFolderGroup run;
     * initialize therefore creates it first.
     */
    protected Composite     mainComposite               = null;
    /**
     * The four permission check boxes are protected so that subclasses can set their selection and
     * enabled state in initData; each box notifies the grandparent edit interface when selected.
     */
    protected Button        createFolderRightButton     = null;
    protected Button        updateFolderRightButton     = null;
    protected Button        deleteFolderRightButton     = null;
    protected Button        updateFolderUserRightButton = null;

    /**
     * Package-private so that subclasses in this package can add rows and attach menus. It is null
     * until createFolderGroup runs, so createMenu must be called after it. Column 0 holds the
     * folder name, column 1 the admin-right check box editor and column 2 the repository.
     */
    Table                   folderTable                 = null;

    public HGUserProfileFolderComposite( Composite parent, int style ) {
        super( parent, style );
        initialize();

    }

    /**
     * createMenu is called last because the subclass menus attach to folderTable. The outer layout
     * is a single zero-margin column, so mainComposite fills this composite.
     */
    private void initialize() {

        createMainComposite();

        createRightGroup();

        createFolderGroup();

        createMenu();

        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = true;
        gridLayout.verticalSpacing = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;
        gridLayout.numColumns = 1;
        gridLayout.horizontalSpacing = 0;

        this.setLayout( gridLayout );
    }

    private void createMainComposite() {
        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = false;
        gridLayout.marginWidth = 5;
        gridLayout.marginHeight = 0;
        gridLayout.numColumns = 1;
        gridLayout.verticalSpacing = 15;
        gridLayout.horizontalSpacing = 15;
        gridLayout.marginTop = 5;

        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.FILL;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;

        // The DOUBLE_BUFFERED style paints through an off-screen buffer, which reduces flicker
        // when the groups repaint.
        mainComposite = new Composite( this, SWT.DOUBLE_BUFFERED );

        mainComposite.setLayout( gridLayout );
        mainComposite.setLayoutData( gridData );
    }

    private void createRightGroup() {

        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = false;
        gridLayout.marginWidth = 20;
        gridLayout.marginHeight = 8;
        gridLayout.numColumns = 1;
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 2;

        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.CENTER;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;

        // Group
        Group rightGroup = new Group( mainComposite, RessourceFactory.getGroupStyle() );
        rightGroup.setText( Messages.getString( "config.adminuser.title.userright" ) );
        rightGroup.setLayout( gridLayout );
        rightGroup.setLayoutData( gridData );
        // create Right
        // createFolder
        createFolderRightButton = new Button( rightGroup, SWT.CHECK );
        createFolderRightButton.setText( Messages.getString( "config.adminuser.label.createfolderright" ) );
        // The listener receives getParent().getParent() cast to HGEditInterface. This composite
        // must therefore sit exactly two levels below a widget that implements that interface;
        // otherwise construction fails with a ClassCastException. The same holds for the three
        // buttons below.
        createFolderRightButton.addSelectionListener( new EditButtonModifyListener(
                ( (HGEditInterface) getParent().getParent() ) ) );
        // updateFolder
        updateFolderRightButton = new Button( rightGroup, SWT.CHECK );
        updateFolderRightButton.setText( Messages.getString( "config.adminuser.label.updatefolderright" ) );
        updateFolderRightButton.addSelectionListener( new EditButtonModifyListener(
                ( (HGEditInterface) getParent().getParent() ) ) );
        // deleteFolder
        deleteFolderRightButton = new Button( rightGroup, SWT.CHECK );
        deleteFolderRightButton.setText( Messages.getString( "config.adminuser.label.deletefolderright" ) );
        deleteFolderRightButton.addSelectionListener( new EditButtonModifyListener(
                ( (HGEditInterface) getParent().getParent() ) ) );
        // updateUserFolderRight
        updateFolderUserRightButton = new Button( rightGroup, SWT.CHECK );
        updateFolderUserRightButton.setText( Messages.getString( "config.adminuser.label.userfolderright" ) );
        updateFolderUserRightButton.addSelectionListener( new EditButtonModifyListener(
                ( (HGEditInterface) getParent().getParent() ) ) );

    }

    private void createFolderGroup() {

        GridLayout gridLayout = new GridLayout();
        gridLayout.makeColumnsEqualWidth = false;
        gridLayout.marginWidth = 20;
        gridLayout.marginHeight = 8;
        gridLayout.numColumns = 1;
        gridLayout.verticalSpacing = 5;
        gridLayout.horizontalSpacing = 2;

        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.verticalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;

        // Group
        Group folderGroup = new Group( mainComposite, RessourceFactory.getGroupStyle() );
        folderGroup.setText( Messages.getString( "config.adminuser.title.folder" ) );
        folderGroup.setLayout( gridLayout );
        folderGroup.setLayoutData( gridData );

        // The connected user's configuration supplies every column width and the display order
        // used below.
        HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

        // Table
        GridData dataTable = new GridData();
        dataTable.horizontalAlignment = GridData.FILL;
        dataTable.verticalAlignment = GridData.FILL;
        dataTable.grabExcessHorizontalSpace = true;
        dataTable.grabExcessVerticalSpace = true;

        // SINGLE combined with FULL_SELECTION allows only one whole row to be selected at a time.
        // The subclass popup menus depend on this when they test for exactly one selected item.
        folderTable = new Table( folderGroup, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION );
        folderTable.setHeaderVisible( true );
        folderTable.setLinesVisible( false );
        folderTable.setLayoutData( dataTable );

        // TableColumn
        TableColumn folder = new TableColumn( folderTable, SWT.LEFT );
        // The column type is stored as column data so the column can be identified regardless of
        // its position, because the user can move columns.
        folder.setData( HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_ACCESS );
        folder.setText( Messages.getString( "config.adminuser.column.folder" ) ); //$NON-NLS-1$
        folder.setToolTipText( Messages.getString( "config.adminuser.column.folder" ) ); //$NON-NLS-1$
        folder.setWidth( config.getTableColumnSize( HGTableType.ADMIN_USERPROFILEFOLDER_TABLE,
                HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_ACCESS ) );
        folder.setMoveable( true );
        folder.addControlListener( new AdminUserFolderTableControlListener( folderTable, folder ) );

        TableColumn adminFolderRight = new TableColumn( folderTable, SWT.CENTER );
        adminFolderRight.setData( HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_ADMIN );
        adminFolderRight.setImage( RessourceFactory.getRessourceImage( "16", "AdminRight.png" ) );
        adminFolderRight.setToolTipText( Messages.getString( "config.adminuser.column.folderadminright" ) ); //$NON-NLS-1$
        adminFolderRight.setWidth( config.getTableColumnSize( HGTableType.ADMIN_USERPROFILEFOLDER_TABLE,
                HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_ADMIN ) );
        adminFolderRight.setMoveable( true );
        // Resizing is disabled, so this icon-headed check box column keeps its configured width.
        adminFolderRight.setResizable( false );
        adminFolderRight.addControlListener( new AdminUserFolderTableControlListener( folderTable, adminFolderRight ) );

        TableColumn repository = new TableColumn( folderTable, SWT.LEFT );
        repository.setData( HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_REPOSITORY );
        repository.setText( Messages.getString( "config.adminuser.column.folderrepository" ) ); //$NON-NLS-1$
        repository.setWidth( config.getTableColumnSize( HGTableType.ADMIN_USERPROFILEFOLDER_TABLE,
                HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_REPOSITORY ) );
        repository.setMoveable( true );
        repository.setResizable( true );
        repository.addControlListener( new AdminUserFolderTableControlListener( folderTable, repository ) );

        // SWT reads entry i as the creation index of the column shown at display position i. The
        // three configured values must therefore be a permutation of 0, 1 and 2, or setColumnOrder
        // throws. For example, {0, 2, 1} shows folder, repository, then admin.
        int[] internalOrder = new int[] {
                config.getTableColumnOrder( HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_ACCESS ),
                config.getTableColumnOrder( HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_ADMIN ),
                config.getTableColumnOrder( HGTableType.ADMIN_USERPROFILEFOLDER_TABLE, HGColumnType.ADMIN_USERPROFILEFOLDER_TABLE_REPOSITORY )

        };

        folderTable.setColumnOrder( internalOrder );

        // Listener
        createFolderTableListener();
    }

    /**
     * Hook run at the end of createFolderGroup, once folderTable and its columns exist and while
     * the superclass constructor is still running.
     */
    protected abstract void createFolderTableListener();

    /**
     * Hook run last in initialize, after folderTable exists, to build the table's popup menu.
     */
    protected abstract void createMenu();

    /**
     * Fills the check boxes and table rows. The constructor never calls it, so the owner must call
     * it after construction.
     */
    public abstract void initData();
}
