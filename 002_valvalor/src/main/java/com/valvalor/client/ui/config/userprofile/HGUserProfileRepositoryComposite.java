/*
 * Builds an SWT panel for a user profile's repository rights: a group of five check boxes for
 * global repository rights sits above a table with one row per repository and seven columns, the
 * repository name followed by six per-repository right columns. The constructor runs initialize,
 * which creates the main composite, the rights group and the table in that order, then calls the
 * abstract createMenu. Subclasses supply createMenu, createRepositoryTableListener (called once
 * the table columns exist) and initData, which this class never calls, so the owner must call it
 * after construction to fill the widgets. Column widths and display order come from the connected
 * user's saved configuration.
 */
package com.valvalor.client.ui.config.userprofile;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.userprofile.listener.AdminUserRepositoryTableControlListener;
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
 * Subclass hooks run from inside this constructor chain, so under Java rules they execute before
 * any field initializers or constructor body of the subclass.
 */
public abstract class HGUserProfileRepositoryComposite extends Composite {

	/**
	 * Parent of both groups; it must exist before createRightGroup and createRepositoryGroup run,
	 * because each group is created as its child.
	 */
	protected Composite mainComposite = null;	
	protected Button createRepositoryRightButton = null;
	protected Button importRepositoryRightButton = null;
	protected Button updateRepositoryRightButton = null;
	protected Button deleteRepositoryRightButton = null;	
	protected Button updateRepositoryUserRightButton = null;
	/**
	 * Package-private so subclasses in this package can add rows, editors and a menu to it; it is
	 * null until createRepositoryGroup has run.
	 */
	Table repositoryTable = null;
	
	/**
	 * The whole widget tree, menu included, is built here, but no data is loaded until initData is
	 * called.
	 */
	public HGUserProfileRepositoryComposite(Composite parent, int style) {
		super(parent, style);
		this.initialize();
	}

	/**
	 * The order of steps matters: groups need mainComposite, and createMenu runs last because
	 * subclasses attach the menu to repositoryTable, which only exists after
	 * createRepositoryGroup.
	 */
	private void initialize() {

		this.createMainComposite();
		this.createRightGroup();
		this.createRepositoryGroup();
		
		this.createMenu();
		
		// One column with no margins or spacing, so mainComposite takes up the whole of this
		// composite.
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		
		this.setLayout(gridLayout);

	}
	
	/**
	 * The main composite grabs space in both directions and spaces the two groups 15 pixels apart
	 * vertically.
	 */
	private void createMainComposite() {

		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 5; 
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 15;
		gridLayout.horizontalSpacing = 15;
		gridLayout.marginTop = 5;
		
		GridData gridData = new GridData ();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gridLayout);
		mainComposite.setLayoutData(gridData);		
		
	}	
	/**
	 * Builds the group of five check boxes for the global repository rights.
	 */
	private void createRightGroup() {
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing=2;
		
		// Centered vertically with no vertical grab, so any extra height goes to the repository
		// group below.
		GridData gridData1 = new GridData();
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;		

		
		Group userRightGroup = new Group (mainComposite, RessourceFactory.getGroupStyle());
		userRightGroup.setText(Messages.getString("config.adminuser.title.userright"));
		userRightGroup.setLayout(gridLayout);
		userRightGroup.setLayoutData(gridData1);
		
		createRepositoryRightButton = new Button(userRightGroup, SWT.CHECK);
		createRepositoryRightButton.setText(Messages.getString("config.adminuser.label.createrepositoryright"));
		// The grandparent is cast to HGEditInterface, so this composite must sit exactly two
		// levels below a widget implementing it or construction fails with a ClassCastException;
		// the same cast is repeated for each of the five buttons.
		createRepositoryRightButton.addSelectionListener(new EditButtonModifyListener((HGEditInterface)getParent().getParent()));
		
		importRepositoryRightButton = new Button(userRightGroup, SWT.CHECK);
		importRepositoryRightButton.setText(Messages.getString("config.adminuser.label.importrepositoryright"));
		importRepositoryRightButton.addSelectionListener(new EditButtonModifyListener((HGEditInterface)getParent().getParent()));
		
		updateRepositoryRightButton = new Button(userRightGroup, SWT.CHECK);
		updateRepositoryRightButton.setText(Messages.getString("config.adminuser.label.updaterepositoryright"));
		updateRepositoryRightButton.addSelectionListener(new EditButtonModifyListener((HGEditInterface)getParent().getParent()));	

		deleteRepositoryRightButton = new Button(userRightGroup, SWT.CHECK);
		deleteRepositoryRightButton.setText(Messages.getString("config.adminuser.label.deleterepositoryright"));
		deleteRepositoryRightButton.addSelectionListener(new EditButtonModifyListener((HGEditInterface)getParent().getParent()));		
		
		updateRepositoryUserRightButton = new Button(userRightGroup, SWT.CHECK);
		updateRepositoryUserRightButton.setText(Messages.getString("config.adminuser.label.userrepositoryright"));
		updateRepositoryUserRightButton.addSelectionListener(new EditButtonModifyListener((HGEditInterface)getParent().getParent()));		
		
	}	
	
	/**
	 * Fills the check boxes and table; the base class leaves this to the owner, after
	 * construction.
	 */
	public abstract void initData();
	
	/**
	 * Called at the end of initialize, when repositoryTable already exists.
	 */
	protected abstract void createMenu();
	
	/**
	 * Called as the last step of createRepositoryGroup, after every column has been created and
	 * the saved order applied.
	 */
	protected abstract void createRepositoryTableListener();
	
	/**
	 * Builds the repository group and its table, then calls the subclass table-listener hook.
	 */
	private void createRepositoryGroup() {
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing=2;
		
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
	
		Group repositoryGroup = new Group (mainComposite, RessourceFactory.getGroupStyle());
		repositoryGroup.setText(Messages.getString("config.adminuser.title.repository"));
		repositoryGroup.setLayout(gridLayout);
		repositoryGroup.setLayoutData(gridData1);
		
		// The connected user's configuration supplies the saved width and display position of
		// every column of this table type.
		HGUserConnectedConfigData userConfig = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
	
		GridData tableData = new GridData();
		tableData.horizontalAlignment = GridData.FILL;
		tableData.verticalAlignment = GridData.FILL;
		tableData.grabExcessHorizontalSpace = true;
		tableData.grabExcessVerticalSpace = true;
				
		// SWT.SINGLE means at most one row can be selected at a time.
		repositoryTable = new Table (repositoryGroup, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
		repositoryTable.setHeaderVisible(true);
		repositoryTable.setLinesVisible(false);
		repositoryTable.setLayoutData(tableData);
		
		// Column index 0 holds the repository name; each column is tagged with its column type
		// through setData and gets its own control listener, which receives both the table and the
		// column.
		TableColumn tableColumn = new TableColumn (repositoryTable, SWT.LEFT);
		tableColumn.setData(HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_ACCESS);	
		tableColumn.setText(Messages.getString("config.adminuser.column.repository"));				
		tableColumn.setToolTipText(Messages.getString("config.adminuser.column.repository"));				
		tableColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_ACCESS));			
		tableColumn.setMoveable(true);
		tableColumn.addControlListener(new AdminUserRepositoryTableControlListener (repositoryTable,tableColumn));		
					
		// admin right column
		TableColumn adminRightTableColumn = new TableColumn (repositoryTable, SWT.CENTER);
		// Column index 1; subclasses place row editors by this creation index, which stays the
		// same when the user drags columns into another display order.
		adminRightTableColumn.setData(HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_ADMIN);		
		adminRightTableColumn.setImage(RessourceFactory.getRessourceImage("16","AdminRight.png"));
		adminRightTableColumn.setToolTipText(Messages.getString("config.adminuser.column.adminright"));				
		adminRightTableColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_ADMIN));			
		adminRightTableColumn.setMoveable(true);
		// The right columns only show a centered check box, so their width stays at the configured
		// value and cannot be resized by the user.
		adminRightTableColumn.setResizable(false);		
		adminRightTableColumn.addControlListener(new AdminUserRepositoryTableControlListener (repositoryTable,adminRightTableColumn));				
		
		// store document right column
		TableColumn storeRightTableColumn= new TableColumn (repositoryTable, SWT.CENTER);
		// Column index 2, built the same way as the admin column.
		storeRightTableColumn.setData(HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_STOREDOC);		
		storeRightTableColumn.setImage(RessourceFactory.getRessourceImage("16","New.png"));
		storeRightTableColumn.setToolTipText(Messages.getString("config.adminuser.column.storedocright"));				
		storeRightTableColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_STOREDOC));			
		storeRightTableColumn.setMoveable(true);
		storeRightTableColumn.setResizable(false);		
		storeRightTableColumn.addControlListener(new AdminUserRepositoryTableControlListener (repositoryTable,storeRightTableColumn));				
		
		// update document right column
		TableColumn updateRightTableColumn= new TableColumn (repositoryTable, SWT.CENTER);
		// Column index 3, built the same way as the admin column.
		updateRightTableColumn.setData(HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_UPDATEDOC);		
		updateRightTableColumn.setImage(RessourceFactory.getRessourceImage("16","Info.png"));
		updateRightTableColumn.setToolTipText(Messages.getString("config.adminuser.column.updatedocright"));				
		updateRightTableColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_UPDATEDOC));			
		updateRightTableColumn.setMoveable(true);
		updateRightTableColumn.setResizable(false);		
		updateRightTableColumn.addControlListener(new AdminUserRepositoryTableControlListener (repositoryTable,updateRightTableColumn));				

		// delete document right column
		TableColumn deleteRightTableColumn= new TableColumn (repositoryTable, SWT.CENTER);
		// Column index 4, built the same way as the admin column.
		deleteRightTableColumn.setData(HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_DELETEDOC);		
		deleteRightTableColumn.setImage(RessourceFactory.getRessourceImage("16","Delete.png"));
		deleteRightTableColumn.setToolTipText(Messages.getString("config.adminuser.column.deletedocright"));				
		deleteRightTableColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_DELETEDOC));			
		deleteRightTableColumn.setMoveable(true);
		deleteRightTableColumn.setResizable(false);		
		deleteRightTableColumn.addControlListener(new AdminUserRepositoryTableControlListener (repositoryTable,deleteRightTableColumn));				
		
		// search document right column
		TableColumn searchRightTableColumn= new TableColumn (repositoryTable, SWT.CENTER);
		// Column index 5, built the same way as the admin column.
		searchRightTableColumn.setData(HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_SEARCHDOC);		
		searchRightTableColumn.setImage(RessourceFactory.getRessourceImage("16","DocumentFind.png"));
		searchRightTableColumn.setToolTipText(Messages.getString("config.adminuser.column.searchdocright"));				
		searchRightTableColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_SEARCHDOC));			
		searchRightTableColumn.setMoveable(true);
		searchRightTableColumn.setResizable(false);		
		searchRightTableColumn.addControlListener(new AdminUserRepositoryTableControlListener (repositoryTable,searchRightTableColumn));				

		// private folder right column
		TableColumn privateFolderRightTableColumn= new TableColumn (repositoryTable, SWT.CENTER);
		// Column index 6, the last right column; the order array below must have exactly seven
		// entries to match.
		privateFolderRightTableColumn.setData(HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_PRIVATEFOLDER);		
		privateFolderRightTableColumn.setImage(RessourceFactory.getRessourceImage("16","Folder_Private.png"));
		privateFolderRightTableColumn.setToolTipText(Messages.getString("config.adminuser.column.privatefolder"));				
		privateFolderRightTableColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_PRIVATEFOLDER));			
		privateFolderRightTableColumn.setMoveable(true);
		privateFolderRightTableColumn.setResizable(false);		
		privateFolderRightTableColumn.addControlListener(new AdminUserRepositoryTableControlListener (repositoryTable,privateFolderRightTableColumn));				
		
		// Each entry is the configured position for one column, listed in creation order from 0 to
		// 6.
		int[] colonnesPositions = {userConfig.getTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_ACCESS),
				userConfig.getTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_ADMIN),
				userConfig.getTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_STOREDOC),
				userConfig.getTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_UPDATEDOC),
				userConfig.getTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_DELETEDOC),
				userConfig.getTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_SEARCHDOC),
				userConfig.getTableColumnOrder(HGTableType.ADMIN_USERPROFILEREPOSITORY_TABLE,HGColumnType.ADMIN_USERPROFILEREPOSITORY_TABLE_PRIVATEFOLDER)};
		// SWT reads element i as the creation index of the column shown at display position i, so
		// {0,2,1,3,4,5,6} shows the store column second and the admin column third; SWT rejects an
		// array whose length differs from the column count or that has duplicate or out-of-range
		// entries.
		repositoryTable.setColumnOrder(colonnesPositions);		
		
		// Called only after the columns and their order are in place, so a subclass listener sees
		// the finished table.
		this.createRepositoryTableListener();
				
	}
	
}
