/*
 * Builds an SWT panel that lists users in a check table and lets a viewer who holds the
 * update-repository right grant or withdraw each user's access to one repository, plus six finer
 * rights on it. initData loads one HGRepositoryRight per user, and addUserItem turns each into a
 * row: the row checkbox means access, and six check buttons laid over the cells mirror the flags
 * of the attached HGUserRepositoryRight. The row checkbox, the buttons and a context menu all edit
 * those same objects in place and tell the enclosing HGRepositoryComposite that the list changed.
 * The row checkbox and the menu then call initUserFlag to redraw the row. getUserRightList hands
 * the edited objects back to the caller.
 */
package com.valvalor.client.ui.config.adminrepository;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.adminrepository.listener.AdminUserRepositoryTableControlListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.UserUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.right.HGRepositoryRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Composant permettant de gérer les droits des utilisateurs sur un dépôt
 * 
 */
public class HGRepositoryRightComposite extends Composite {   
	/**
	 * Repository whose rights are shown. It may be null; every lookup and every newly created
	 * HGUserRepositoryRight then uses a null repository reference instead of failing.
	 */
	HGRepository repository=null;
	/**
	 * Inner container between this composite and the user group. It carries the margins and
	 * spacing and must exist before the group, which is built inside it.
	 */
	private Composite mainComposite = null;  
	/**
	 * Check table with one row per user. Each row holds its HGRepositoryRight, a connected-user
	 * flag and its six right buttons under setData keys, which initUserFlag, the listeners and
	 * getUserRightList read back by name.
	 */
	Table userTable = null;
	
	/**
	 * This is the default constructor
	 */
	public HGRepositoryRightComposite(Composite parent, int style,HGRepository repository) {
		super(parent, style);
		this.repository=repository;
		
		// Builds widgets only. No rows exist until the owner calls initData.
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Order matters here. createUserGroup needs mainComposite as its parent, and createMenu
		// installs its menu on userTable, which only exists once createUserGroup has run.
		createMainComposite();
		
		createUserGroup();
		

		createMenu();

		// A single column with no margins or spacing, so mainComposite can fill this composite
		// entirely.
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		// Setting the layout after the children are created is fine in SWT, because layout is
		// computed later, when the composite is sized or laid out.
		setLayout(gridLayout);
	}

	private void createMainComposite() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;

		gridLayout.verticalSpacing = 15;
		gridLayout.horizontalSpacing = 15;
		gridLayout.marginTop=5;

		GridData gridData = new GridData();
		// FILL plus grab in both directions lets mainComposite take all the space the outer layout
		// gives it.
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		// SWT.DOUBLE_BUFFERED limits flicker when the table and the buttons floating over it
		// repaint.
		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gridLayout);
		mainComposite.setLayoutData(gridData);
	}


	/*
	 * 
	 *  Creation de la partie user
	 * 
	 */


	private void createUserGroup() {  
		// Wide horizontal margins inside the group frame around the table.
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight =8;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 2;

		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;

		// The group title and all column texts and tooltips come from the message bundle, so any
		// new label needs a key there.
		Group userGroup = new Group(mainComposite, RessourceFactory.getGroupStyle());
		userGroup.setText(Messages.getString("config.adminrepository.description.title.user"));

		userGroup.setLayout(gridLayout);
		userGroup.setLayoutData(data);
		
		// Column widths and order are read from the connected user's saved configuration, under
		// the ADMIN_REPOSITORYUSER_TABLE table type.
		HGUserConnectedConfigData userConfig= ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		

		// The table fills the group in both directions.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;    
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		
		// SINGLE allows at most one selected row, and the context menu relies on that. CHECK adds
		// the access checkbox at the start of each row. FULL_SELECTION highlights the whole row.
		final int style = SWT.SINGLE | SWT.FULL_SELECTION | SWT.CHECK | SWT.BORDER;
		userTable = new Table(userGroup, style);
		userTable.setHeaderVisible(true);
		userTable.setLinesVisible(false);
		userTable.setLayoutData(gridData);

		// Creation index 0 holds the user id and the access checkbox. It is the only resizable
		// column.
		TableColumn columnTitle = new TableColumn(userTable, SWT.LEFT);
		columnTitle.setData(HGColumnType.ADMIN_REPOSITORYUSER_TABLE_ACCESS);
		columnTitle.setText(Messages.getString("config.adminuser.column.repository"));
		columnTitle.setToolTipText(Messages.getString("config.adminuser.column.repository"));
		// Width comes from the saved configuration for this column type; the same lookup is
		// repeated for each column below.
		columnTitle.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_ACCESS));
		columnTitle.setMoveable(true);
		// Each column gets its own AdminUserRepositoryTableControlListener, built from the table
		// and that column.
		columnTitle.addControlListener(new AdminUserRepositoryTableControlListener(userTable,columnTitle));

		// Columns 1 to 6 show only an icon and a tooltip. addUserItem places a check button in
		// each one by creation index, so the order of creation here must match indices 1 to 6 used
		// there.
		final TableColumn adminColumn = new TableColumn(userTable, SWT.CENTER);
		adminColumn.setData(HGColumnType.ADMIN_REPOSITORYUSER_TABLE_ADMIN);
		adminColumn.setImage(RessourceFactory.getRessourceImage("16", "AdminRight.png")); //$NON-NLS-1$
		adminColumn.setToolTipText(Messages.getString("config.adminuser.column.adminright")); //$NON-NLS-1$
		adminColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_ADMIN));
		adminColumn.setMoveable(true);
		// Right columns have a fixed width taken from the configuration; the user cannot drag
		// them.
		adminColumn.setResizable(false);
		adminColumn.addControlListener(new AdminUserRepositoryTableControlListener(userTable,adminColumn));


		// Creation index 2 is document storing. Update, delete, search and private folder follow
		// at indices 3 to 6.
		final TableColumn storeDocTitle = new TableColumn(userTable, SWT.CENTER);
		storeDocTitle.setData(HGColumnType.ADMIN_REPOSITORYUSER_TABLE_STOREDOC);
		storeDocTitle.setImage(RessourceFactory.getRessourceImage("16", "New.png")); //$NON-NLS-1$
		storeDocTitle.setToolTipText(Messages.getString("config.adminuser.column.storedocright")); //$NON-NLS-1$
		storeDocTitle.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_STOREDOC));
		storeDocTitle.setMoveable(true);
		storeDocTitle.setResizable(false);
		storeDocTitle.addControlListener(new AdminUserRepositoryTableControlListener(userTable,storeDocTitle));

		final TableColumn updateDocTitle = new TableColumn(userTable, SWT.CENTER);
		updateDocTitle.setData(HGColumnType.ADMIN_REPOSITORYUSER_TABLE_UPDATEDOC);
		updateDocTitle.setImage(RessourceFactory.getRessourceImage("16", "Info.png")); //$NON-NLS-1$
		updateDocTitle.setToolTipText(Messages.getString("config.adminuser.column.updatedocright")); //$NON-NLS-1$
		updateDocTitle.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_UPDATEDOC));
		updateDocTitle.setMoveable(true);
		updateDocTitle.setResizable(false);
		updateDocTitle.addControlListener(new AdminUserRepositoryTableControlListener(userTable,updateDocTitle));

		final TableColumn deleteDocTitle = new TableColumn(userTable, SWT.CENTER);
		deleteDocTitle.setData(HGColumnType.ADMIN_REPOSITORYUSER_TABLE_DELETEDOC);
		deleteDocTitle.setImage(RessourceFactory.getRessourceImage("16", "Delete.png")); //$NON-NLS-1$
		deleteDocTitle.setToolTipText(Messages.getString("config.adminuser.column.deletedocright")); //$NON-NLS-1$
		deleteDocTitle.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_DELETEDOC));
		deleteDocTitle.setMoveable(true);
		deleteDocTitle.setResizable(false);
		deleteDocTitle.addControlListener(new AdminUserRepositoryTableControlListener(userTable,deleteDocTitle));		

		final TableColumn searchDocTitle = new TableColumn(userTable, SWT.CENTER);
		searchDocTitle.setData(HGColumnType.ADMIN_REPOSITORYUSER_TABLE_SEARCHDOC);
		searchDocTitle.setImage(RessourceFactory.getRessourceImage("16", "DocumentFind.png")); //$NON-NLS-1$
		searchDocTitle.setToolTipText(Messages.getString("config.adminuser.column.searchdocright")); //$NON-NLS-1$
		searchDocTitle.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_SEARCHDOC));
		searchDocTitle.setMoveable(true);
		searchDocTitle.setResizable(false);
		searchDocTitle.addControlListener(new AdminUserRepositoryTableControlListener(userTable,searchDocTitle));

		// The private folder column is the last one created, at creation index 6.
		final TableColumn privateFolderTitle = new TableColumn(userTable, SWT.CENTER);
		privateFolderTitle.setData(HGColumnType.ADMIN_REPOSITORYUSER_TABLE_PRIVATEFOLDER);
		privateFolderTitle.setImage(RessourceFactory.getRessourceImage("16", "Folder_Private.png")); //$NON-NLS-1$
		privateFolderTitle.setToolTipText(Messages.getString("config.adminuser.column.privatefolder")); //$NON-NLS-1$
		privateFolderTitle.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_PRIVATEFOLDER));
		privateFolderTitle.setMoveable(true);
		privateFolderTitle.setResizable(false);
		privateFolderTitle.addControlListener(new AdminUserRepositoryTableControlListener(userTable,privateFolderTitle));		
		
		// Holds one saved value per column, listed in creation order. SWT's setColumnOrder reads
		// the array as the creation index to show at each display position. For example, saved
		// values {0,1,2,3,4,5,6} show the columns as created. The array has one entry per column,
		// seven in total, and SWT rejects an array whose length differs from the column count.
		int[] columnOrder={userConfig.getTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_ACCESS),
				userConfig.getTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_ADMIN),
				userConfig.getTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_STOREDOC),
				userConfig.getTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_UPDATEDOC),
				userConfig.getTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_DELETEDOC),
				userConfig.getTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_SEARCHDOC),
				userConfig.getTableColumnOrder(HGTableType.ADMIN_REPOSITORYUSER_TABLE, HGColumnType.ADMIN_REPOSITORYUSER_TABLE_PRIVATEFOLDER)};
			// Reordering changes only what is displayed. TableEditor indices, item text index 0
			// and the setData keys keep using creation indices.
			userTable.setColumnOrder(columnOrder);
			
			// The grandparent must be an HGRepositoryComposite, or the cast fails while this
			// widget is being built. The same cast is repeated in addUserItem and createMenu.
			final HGRepositoryComposite editInterface=(HGRepositoryComposite)getParent().getParent();
			
			// Pour les droits
			userTable.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {

					// Only clicks on a row checkbox are handled. Plain selection events carry no
					// CHECK detail and are ignored.
					if(event.detail==SWT.CHECK && event.item!=null){
						// The list is flagged as changed before the permission test, so a rejected
						// click still marks it as changed.
						editInterface.setChangeUserList();
						
						// SWT has already toggled the checkbox when this event arrives, so
						// getChecked returns the new state.
						TableItem item = (TableItem) event.item;

						// The viewer's right is read at event time rather than when the table is
						// built.
						boolean updateRepositoryRight=UserRightManager.getUserRight().isUpdateRepositoryRight();

						// These two values were stored by addUserItem and are read back through
						// the same keys.
						HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");
						Boolean connectedUser=(Boolean)item.getData("connectedUser");


						/*
						 * Verifier si le droit peut etre modifie
						 */
						if(!updateRepositoryRight ||connectedUser ||repositoryRight.isUserAdmin()){

							// A rejected change is undone by flipping the checkbox back. This
							// happens when the viewer lacks the update-repository right, when the
							// row is the connected user (so no one removes their own access here),
							// or when the row's user is an admin, whose access is fixed.
							item.setChecked(!item.getChecked());
						}else{
							/*
							 * Gestion du droit
							 */
							if(item.getChecked()){
								// Ajout du droit
								HGUserRepositoryRight userRepositoryRight=new HGUserRepositoryRight();
								// A new right starts with only the repository reference set. Its
								// six flags keep whatever values HGUserRepositoryRight starts
								// with.
								userRepositoryRight.setRepositoryRef(repository!=null?repository.getRef():null);

								// In this panel, having an attached HGUserRepositoryRight is what
								// access means. The else branch sets it to null, which withdraws
								// access and discards all six flags.
								repositoryRight.setUserRepositoryRight(userRepositoryRight);
							}else{
								// Retirer du droit
								repositoryRight.setUserRepositoryRight(null);
							}
						}

						// recherche du status du user
						initUserFlag(item);

					}
				}
			});
	}
	
	
	/**
	 * Procedure pour initialiser la les données
	 */
	public void initData(){
		// Asks HGConfigUniverseAction for the rights on this repository, using a null reference
		// when no repository is set. Rows are appended to what the table already holds, so calling
		// this a second time lists each user again.
		List<HGRepositoryRight> list=new HGConfigUniverseAction().getRepositoryRight(repository!=null?repository.getRef():null);
		
		// Each element is cast to HGRepositoryRight. One row is created per element, in list
		// order.
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			HGRepositoryRight repositoryRight = (HGRepositoryRight) iterator.next();
			
			addUserItem(repositoryRight);
		}
	}
	
	/**
	 * Procedure pour ajouter un user
	 */
	private void addUserItem(HGRepositoryRight repositoryRight){
		// Builds one row for the given right. All setData values must be stored before
		// initUserFlag runs, because it reads every key set here.
		final TableItem item = new TableItem(userTable, SWT.NONE);
		// User ids are compared as strings with equals. A true result marks the row of the user
		// running the client; that row later loses the controls that could remove its own access
		// or admin right.
		boolean connectedUser=ValvaLor.getHGBean().getUserConnectedBean().getUser().getUserRef().getId().equals(repositoryRight.getUserRef().getId());
		
		// Text goes in creation index 0, the column that also holds the access checkbox.
		item.setText(0, repositoryRight.getUserRef().getId());			
		// The icon depends on whether the user is an admin and whether this is the connected user.
		item.setImage(0, UserUtils.getImage16(repositoryRight.isUserAdmin(), connectedUser, true));
		
		
		// Each right column gets a real SWT check button laid over its cell by a TableEditor. The
		// editor's minimum width is the packed button width, and the button is centred. The same
		// pattern repeats for creation indices 1 to 6.
		final TableEditor adminRightEditor = new TableEditor(userTable);
		final Button adminRightButton = new Button(userTable, SWT.CHECK);
		adminRightButton.pack();
		adminRightEditor.minimumWidth = adminRightButton.getSize().x;
		adminRightEditor.horizontalAlignment = SWT.CENTER;
		// The last argument is the creation index of the column this button covers.
		adminRightEditor.setEditor(adminRightButton, item, 1);

		final TableEditor storeDocRightEditor = new TableEditor(userTable);
		final Button storeDocRightButton = new Button(userTable, SWT.CHECK);
		storeDocRightButton.pack();
		storeDocRightEditor.minimumWidth = storeDocRightButton.getSize().x;
		storeDocRightEditor.horizontalAlignment = SWT.CENTER;
		storeDocRightEditor.setEditor(storeDocRightButton, item, 2);
		
		final TableEditor updateDocRightEditor = new TableEditor(userTable);
		final Button updateDocRightButton = new Button(userTable, SWT.CHECK);
		updateDocRightButton.pack();
		updateDocRightEditor.minimumWidth = updateDocRightButton.getSize().x;
		updateDocRightEditor.horizontalAlignment = SWT.CENTER;
		updateDocRightEditor.setEditor(updateDocRightButton, item, 3);
		
		final TableEditor deleteDocRightEditor = new TableEditor(userTable);
		final Button deleteDocRightButton = new Button(userTable, SWT.CHECK);
		deleteDocRightButton.pack();
		deleteDocRightEditor.minimumWidth = deleteDocRightButton.getSize().x;
		deleteDocRightEditor.horizontalAlignment = SWT.CENTER;
		deleteDocRightEditor.setEditor(deleteDocRightButton, item, 4);
		
		final TableEditor searchDocRightEditor = new TableEditor(userTable);
		final Button searchDocRightButton = new Button(userTable, SWT.CHECK);
		searchDocRightButton.pack();
		searchDocRightEditor.minimumWidth = searchDocRightButton.getSize().x;
		searchDocRightEditor.horizontalAlignment = SWT.CENTER;
		searchDocRightEditor.setEditor(searchDocRightButton, item, 5);
		
		final TableEditor privateFolderRightEditor = new TableEditor(userTable);
		final Button privateFolderRightButton = new Button(userTable, SWT.CHECK);
		privateFolderRightButton.pack();
		privateFolderRightEditor.minimumWidth = privateFolderRightButton.getSize().x;
		privateFolderRightEditor.horizontalAlignment = SWT.CENTER;
		privateFolderRightEditor.setEditor(privateFolderRightButton, item, 6);
		
		// These keys are the only link between the row, its right object and its buttons. The
		// table listener, initUserFlag, the menu and getUserRightList all read them using these
		// exact strings.
		item.setData("repositoryRight", repositoryRight);
		item.setData("connectedUser", new Boolean(connectedUser));
		
		// Storing the buttons lets initUserFlag redraw them from nothing more than the TableItem.
		item.setData("adminRightButton",adminRightButton);
		item.setData("storeDocRightButton",storeDocRightButton);
		item.setData("updateDocRightButton",updateDocRightButton);
		item.setData("deleteDocRightButton",deleteDocRightButton);
		item.setData("searchDocRightButton",searchDocRightButton);
		item.setData("privateFolderRightButton",privateFolderRightButton);
		
		
		
		
		// Sets the checkbox and the six buttons from the right object before any button listener
		// is attached. Programmatic setSelection does not fire selection events, so this first
		// pass marks nothing as changed.
		initUserFlag(item);

		// Listener sur le changement 
		final HGRepositoryComposite editInterface=(HGRepositoryComposite)getParent().getParent();
		
		// Each button handler marks the list as changed, then copies the button's new state into
		// one flag of the row's HGUserRepositoryRight. The right object is read again from the row
		// data when the event fires.
		adminRightButton.addSelectionListener(new SelectionListener(){
			
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
			public void widgetSelected(SelectionEvent arg0) {
				// The change is flagged before the guard below, so a click that stores nothing
				// still marks the list as changed.
				editInterface.setChangeUserList();
				HGRepositoryRight repositoryRightTmp=(HGRepositoryRight)item.getData("repositoryRight");
				
				// Without an HGUserRepositoryRight the user has no access and there is no flag to
				// store, so nothing in the model changes. initUserFlag keeps the buttons disabled
				// in that state.
				if(repositoryRightTmp==null || repositoryRightTmp.getUserRepositoryRight()==null){
					return;
				}
				// The admin button maps to setAdminRepository. These handlers do not call
				// initUserFlag, so the other controls of the row are left as they are.
				repositoryRightTmp.getUserRepositoryRight().setAdminRepository(adminRightButton.getSelection());
			}
		});
		
		// Same pattern as above for document storing. Each button writes only its own flag.
		storeDocRightButton.addSelectionListener(new SelectionListener(){
			
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				editInterface.setChangeUserList();
				HGRepositoryRight repositoryRightTmp=(HGRepositoryRight)item.getData("repositoryRight");
				
				if(repositoryRightTmp==null || repositoryRightTmp.getUserRepositoryRight()==null){
					return;
				}
				repositoryRightTmp.getUserRepositoryRight().setStoreDocument(storeDocRightButton.getSelection());
			}
		});

		// Update button: writes setUpdateDocument from the button's new state.
		updateDocRightButton.addSelectionListener(new SelectionListener(){
			
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				editInterface.setChangeUserList();
				HGRepositoryRight repositoryRightTmp=(HGRepositoryRight)item.getData("repositoryRight");
				if(repositoryRightTmp==null || repositoryRightTmp.getUserRepositoryRight()==null){
					return;
				}
				repositoryRightTmp.getUserRepositoryRight().setUpdateDocument(updateDocRightButton.getSelection());
			}
		});
		
		// Delete button: writes setDeleteDocument from the button's new state.
		deleteDocRightButton.addSelectionListener(new SelectionListener(){
			
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				editInterface.setChangeUserList();
				HGRepositoryRight repositoryRightTmp=(HGRepositoryRight)item.getData("repositoryRight");
				if(repositoryRightTmp==null || repositoryRightTmp.getUserRepositoryRight()==null){
					return;
				}
				repositoryRightTmp.getUserRepositoryRight().setDeleteDocument(deleteDocRightButton.getSelection());
			}
		});

		// Search button: writes setSearchDocument from the button's new state.
		searchDocRightButton.addSelectionListener(new SelectionListener(){
			
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				editInterface.setChangeUserList();
				HGRepositoryRight repositoryRightTmp=(HGRepositoryRight)item.getData("repositoryRight");
				if(repositoryRightTmp==null || repositoryRightTmp.getUserRepositoryRight()==null){
					return;
				}
				repositoryRightTmp.getUserRepositoryRight().setSearchDocument(searchDocRightButton.getSelection());;
			}
		});
		
		// Private folder button: writes setManagedPrivateFolder from the button's new state.
		privateFolderRightButton.addSelectionListener(new SelectionListener(){
			
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				editInterface.setChangeUserList();
				HGRepositoryRight repositoryRightTmp=(HGRepositoryRight)item.getData("repositoryRight");
				if(repositoryRightTmp==null ||repositoryRightTmp.getUserRepositoryRight()==null){
					return;
				}
				repositoryRightTmp.getUserRepositoryRight().setManagedPrivateFolder(privateFolderRightButton.getSelection());;
			}
		});	
		
	}
	/**
	 * Redraws one row from its data: the access checkbox, plus each button's tick and enabled
	 * state. It runs when the row is created and after each change made through the row checkbox
	 * or the menu. The six button listeners do not call it.
	 */
	void initUserFlag(TableItem item){
		// The viewer's right is read on every call, so enabled states follow the current
		// UserRightManager value.
		boolean updateRepositoryRight=UserRightManager.getUserRight().isUpdateRepositoryRight();

		HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");
		Boolean connectedUser=(Boolean)item.getData("connectedUser");
		
		Button adminRightButton = (Button)item.getData("adminRightButton");
		Button storeDocRightButton = (Button)item.getData("storeDocRightButton");
		Button updateDocRightButton = (Button)item.getData("updateDocRightButton");
		Button deleteDocRightButton = (Button)item.getData("deleteDocRightButton");
		Button searchDocRightButton = (Button)item.getData("searchDocRightButton");
		Button privateFolderRightButton = (Button)item.getData("privateFolderRightButton");
		
		
		// Admin user: full access is shown and every control is locked, whatever
		// HGUserRepositoryRight is stored.
		if(repositoryRight.isUserAdmin()){
			item.setChecked(true);
			
			adminRightButton.setSelection(true);
			adminRightButton.setEnabled(false);
			
			storeDocRightButton.setSelection(true);
			storeDocRightButton.setEnabled(false);
			
			updateDocRightButton.setSelection(true);
			updateDocRightButton.setEnabled(false);
			
			deleteDocRightButton.setSelection(true);
			deleteDocRightButton.setEnabled(false);
			
			searchDocRightButton.setSelection(true);	
			searchDocRightButton.setEnabled(false);
			
			privateFolderRightButton.setSelection(true);				
			privateFolderRightButton.setEnabled(false);
		}else if(repositoryRight!=null && repositoryRight.getUserRepositoryRight()!=null){
			item.setChecked(true);
			
			adminRightButton.setSelection(repositoryRight.getUserRepositoryRight().isAdminRepository());	
			// The admin button is also locked on the connected user's row, so no one can revoke
			// their own admin right here. For example, updateRepositoryRight true and
			// connectedUser true gives setEnabled(false) for admin, while the other five buttons
			// stay enabled.
			adminRightButton.setEnabled(updateRepositoryRight && !connectedUser);
			
			storeDocRightButton.setSelection(repositoryRight.getUserRepositoryRight().isStoreDocument());
			storeDocRightButton.setEnabled(updateRepositoryRight);
			
			updateDocRightButton.setSelection(repositoryRight.getUserRepositoryRight().isUpdateDocument());
			updateDocRightButton.setEnabled(updateRepositoryRight);
			
			deleteDocRightButton.setSelection(repositoryRight.getUserRepositoryRight().isDeleteDocument());
			deleteDocRightButton.setEnabled(updateRepositoryRight);
			
			searchDocRightButton.setSelection(repositoryRight.getUserRepositoryRight().isSearchDocument());
			searchDocRightButton.setEnabled(updateRepositoryRight);
			
			privateFolderRightButton.setSelection(repositoryRight.getUserRepositoryRight().isManagedPrivateFolder());
			privateFolderRightButton.setEnabled(updateRepositoryRight);
		}else{
			// No access: every control is unchecked and disabled. Granting access through the row
			// checkbox or the menu is the only way to enable the buttons again.
			item.setChecked(false);
			
			adminRightButton.setSelection(false);
			adminRightButton.setEnabled(false);
			
			storeDocRightButton.setSelection(false);
			storeDocRightButton.setEnabled(false);
			
			updateDocRightButton.setSelection(false);
			updateDocRightButton.setEnabled(false);
			
			deleteDocRightButton.setSelection(false);
			deleteDocRightButton.setEnabled(false);
			
			searchDocRightButton.setSelection(false);
			searchDocRightButton.setEnabled(false);
			
			privateFolderRightButton.setSelection(false);
			privateFolderRightButton.setEnabled(false);
		}
	}

	/**
	 * Builds the table's context menu: grant all, revoke all, an access toggle, and one toggle per
	 * right. The handlers loop over the selection, but the Show listener disables every item
	 * unless exactly one row is selected.
	 */
	private void createMenu() {

		// The handlers use this reference to mark the list as changed.
		final HGRepositoryComposite editInterface=(HGRepositoryComposite)getParent().getParent();
		
		// The menu is created on this composite and installed on userTable at the end of this
		// method.
		Menu infoMenu = new Menu(this);

		final MenuItem allRightItem = new MenuItem(infoMenu,SWT.PUSH);
		allRightItem.setText(Messages.getString("config.adminuser.button.allright"));
		allRightItem.setImage(RessourceFactory.getRessourceIcon("Ok"));
		allRightItem.addSelectionListener(new SelectionListener(){	
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				// With SWT.SINGLE the selection holds zero or one row.
				for (TableItem item : userTable.getSelection()) {
					if(item!=null){
						editInterface.setChangeUserList();
						
						// Grants access and sets all six flags to true. An HGUserRepositoryRight
						// is created first if the user has none.
						item.setChecked(true);

						HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");
						
						if(repositoryRight.getUserRepositoryRight()==null){
							HGUserRepositoryRight userRepositoryRight=new HGUserRepositoryRight();
							userRepositoryRight.setRepositoryRef(repository!=null?repository.getRef():null);
							
							repositoryRight.setUserRepositoryRight(userRepositoryRight);
						}
						
						HGUserRepositoryRight userRepositoryRight=repositoryRight.getUserRepositoryRight();
						
						// The six setters here cover every flag the buttons show, so the row ends
						// fully ticked.
						userRepositoryRight.setAdminRepository(true);
						userRepositoryRight.setStoreDocument(true);
						userRepositoryRight.setUpdateDocument(true);
						userRepositoryRight.setDeleteDocument(true);
						userRepositoryRight.setSearchDocument(true);
						userRepositoryRight.setManagedPrivateFolder(true);
						
						// recherche du status du user
						initUserFlag(item);
					}
				}
			}
		});

		// Revokes access by removing the HGUserRepositoryRight, which drops all six flags at once.
		final MenuItem noRightItem = new MenuItem(infoMenu,SWT.PUSH);
		noRightItem.setText(Messages.getString("config.adminuser.button.noright"));
		noRightItem.setImage(RessourceFactory.getRessourceIcon("Cancel"));
		noRightItem.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				for (TableItem item : userTable.getSelection()) {
					if(item!=null){
						editInterface.setChangeUserList();
						
						// The row checkbox is cleared first, and initUserFlag then brings the
						// buttons in line with it.
						item.setChecked(false);
						
						HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");
						if(repositoryRight.getUserRepositoryRight()!=null){
							repositoryRight.setUserRepositoryRight(null);
						}
						
						// recherche du status du user
						initUserFlag(item);
					}
				}				
			}
		});
		
		/*
		 * droit
		 */
		
		new MenuItem(infoMenu,SWT.SEPARATOR);
		// A CHECK item whose tick is set by the Show listener. The handler decides what to do from
		// the row checkbox, not from the menu tick.
		final MenuItem accessRightItem = new MenuItem(infoMenu,SWT.CHECK);
		accessRightItem.setText(Messages.getString("config.adminuser.column.repository"));
		accessRightItem.setImage(RessourceFactory.getRessourceIcon("Repository_Online"));
		accessRightItem.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				// Toggles access for the selected row, mirroring what a click on the row checkbox
				// does once it has been allowed.
				for (TableItem item : userTable.getSelection()) {
					if(item!=null){
						editInterface.setChangeUserList();
						
						HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");
						

						// Gestion du droit
						if(!item.getChecked()){
							// Row unchecked: grant access, reusing an HGUserRepositoryRight that
							// is still attached if there is one.
							item.setChecked(true);
							// Ajout du droit
							if(repositoryRight.getUserRepositoryRight()==null){
								HGUserRepositoryRight userRepositoryRight=new HGUserRepositoryRight();
								
								userRepositoryRight.setRepositoryRef(repository!=null?repository.getRef():null);
								
								repositoryRight.setUserRepositoryRight(userRepositoryRight);
							}
						}else{
							// Row checked: withdraw access and drop the flags.
							item.setChecked(false);
							// Retirer du droit
							if(repositoryRight.getUserRepositoryRight()!=null){
								repositoryRight.setUserRepositoryRight(null);
							}
						}
							



						// recherche du status du user
						initUserFlag(item);
					}
				}
			}
		});
		
		new MenuItem(infoMenu,SWT.SEPARATOR);
		// Each right toggle flips one flag of the existing HGUserRepositoryRight and leaves the
		// model alone when the user has no access. The Show listener keeps these items disabled in
		// that case.
		final MenuItem adminRightItem = new MenuItem(infoMenu,SWT.CHECK);
		adminRightItem.setText(Messages.getString("config.adminuser.column.adminright"));
		adminRightItem.setImage(RessourceFactory.getRessourceIcon("AdminRight"));
		adminRightItem.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				for (TableItem item : userTable.getSelection()) {
					if(item!=null){
						editInterface.setChangeUserList();
						
						HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");

						// Example: isAdminRepository false becomes true, and initUserFlag then
						// ticks the admin button of the row.
						if(repositoryRight.getUserRepositoryRight()!=null){
							repositoryRight.getUserRepositoryRight().setAdminRepository(!repositoryRight.getUserRepositoryRight().isAdminRepository());
						}

						// recherche du status du user
						initUserFlag(item);

					}
				}
			}
		});
		
		new MenuItem(infoMenu,SWT.SEPARATOR);
		// Store toggle: flips isStoreDocument.
		final MenuItem storeDocRightItem = new MenuItem(infoMenu,SWT.CHECK);
		storeDocRightItem.setText(Messages.getString("config.adminuser.column.storedocright"));
		storeDocRightItem.setImage(RessourceFactory.getRessourceIcon("New"));
		storeDocRightItem.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				for (TableItem item : userTable.getSelection()) {
					if(item!=null){
						editInterface.setChangeUserList();
						
						HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");

						if(repositoryRight.getUserRepositoryRight()!=null){
							repositoryRight.getUserRepositoryRight().setStoreDocument(!repositoryRight.getUserRepositoryRight().isStoreDocument());
						}

						// recherche du status du user
						initUserFlag(item);

					}
				}
			}
		});
		
		// Update toggle: flips isUpdateDocument.
		final MenuItem updateDocRightItem = new MenuItem(infoMenu,SWT.CHECK);
		updateDocRightItem.setText(Messages.getString("config.adminuser.column.updatedocright"));
		updateDocRightItem.setImage(RessourceFactory.getRessourceIcon("Info"));
		updateDocRightItem.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				for (TableItem item : userTable.getSelection()) {
					if(item!=null){
						editInterface.setChangeUserList();
						
						HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");

						if(repositoryRight.getUserRepositoryRight()!=null){
							repositoryRight.getUserRepositoryRight().setUpdateDocument(!repositoryRight.getUserRepositoryRight().isUpdateDocument());
						}

						// recherche du status du user
						initUserFlag(item);

					}
				}
			}
		});
		
		// Delete toggle: flips isDeleteDocument.
		final MenuItem deleteDocRightItem = new MenuItem(infoMenu,SWT.CHECK);
		deleteDocRightItem.setText(Messages.getString("config.adminuser.column.deletedocright"));
		deleteDocRightItem.setImage(RessourceFactory.getRessourceIcon("Delete"));
		deleteDocRightItem.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				for (TableItem item : userTable.getSelection()) {
					if(item!=null){
						editInterface.setChangeUserList();
						
						HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");

						if(repositoryRight.getUserRepositoryRight()!=null){
							repositoryRight.getUserRepositoryRight().setDeleteDocument(!repositoryRight.getUserRepositoryRight().isDeleteDocument());
						}

						// recherche du status du user
						initUserFlag(item);

					}
				}
			}
		});
		
		new MenuItem(infoMenu,SWT.SEPARATOR);
		// Search toggle: flips isSearchDocument.
		final MenuItem searchDocRightItem = new MenuItem(infoMenu,SWT.CHECK);
		searchDocRightItem.setText(Messages.getString("config.adminuser.column.searchdocright"));
		searchDocRightItem.setImage(RessourceFactory.getRessourceIcon("DocumentFind"));
		searchDocRightItem.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				for (TableItem item : userTable.getSelection()) {
					if(item!=null){
						editInterface.setChangeUserList();
						
						HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");

						if(repositoryRight.getUserRepositoryRight()!=null){
							repositoryRight.getUserRepositoryRight().setSearchDocument(!repositoryRight.getUserRepositoryRight().isSearchDocument());
						}

						// recherche du status du user
						initUserFlag(item);

					}
				}
			}
		});

		new MenuItem(infoMenu,SWT.SEPARATOR);
		// Private folder toggle: flips isManagedPrivateFolder.
		final MenuItem privateFolderRightItem = new MenuItem(infoMenu,SWT.CHECK);
		privateFolderRightItem.setText(Messages.getString("config.adminuser.column.privatefolder"));
		privateFolderRightItem.setImage(RessourceFactory.getRessourceIcon("Folder_Private"));
		privateFolderRightItem.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent arg0) {}
			public void widgetSelected(SelectionEvent arg0) {
				for (TableItem item : userTable.getSelection()) {
					if(item!=null){
						editInterface.setChangeUserList();
						
						HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");

						if(repositoryRight.getUserRepositoryRight()!=null){
							repositoryRight.getUserRepositoryRight().setManagedPrivateFolder(!repositoryRight.getUserRepositoryRight().isManagedPrivateFolder());
						}

						// recherche du status du user
						initUserFlag(item);

					}
				}
			}
		});
		
		// The menu is installed once all items exist, so the Show listener can refer to every one
		// of them.
		userTable.setMenu(infoMenu);        

		// Each time the menu opens, this recomputes every item's enabled state and tick, following
		// the same rules as initUserFlag.
		infoMenu.addListener(SWT.Show,new Listener() {
			public void handleEvent(Event event) {

				TableItem[] items=userTable.getSelection();

				// Any selection other than exactly one row disables the whole menu. With
				// SWT.SINGLE, that means an empty selection.
				boolean selectionOk=items.length==1;

				if(!selectionOk){
					allRightItem.setEnabled(false);
					noRightItem.setEnabled(false);
					
					accessRightItem.setEnabled(false);
					accessRightItem.setSelection(false);
					adminRightItem.setEnabled(false);	
					adminRightItem.setSelection(false);
					
					storeDocRightItem.setEnabled(false);
					storeDocRightItem.setSelection(false);
					updateDocRightItem.setEnabled(false);
					updateDocRightItem.setSelection(false);
					deleteDocRightItem.setEnabled(false);
					deleteDocRightItem.setSelection(false);
					searchDocRightItem.setEnabled(false);
					searchDocRightItem.setSelection(false);
					privateFolderRightItem.setEnabled(false);		
					privateFolderRightItem.setSelection(false);
				}else{
					// The viewer's right is read each time the menu opens.
					boolean updateRepositoryRight=UserRightManager.getUserRight().isUpdateRepositoryRight();
					
					
					
					TableItem item=items[0];
					HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");
					HGUserRepositoryRight userRepositoryRight=repositoryRight.getUserRepositoryRight();
					Boolean connectedUser=(Boolean)item.getData("connectedUser");
					
					// Admin user: every item is ticked and none is enabled.
					if(repositoryRight.isUserAdmin()){
						allRightItem.setEnabled(false);
						noRightItem.setEnabled(false);
						
						accessRightItem.setEnabled(false);
						accessRightItem.setSelection(true);
						adminRightItem.setEnabled(false);	
						adminRightItem.setSelection(true);
						
						
						storeDocRightItem.setEnabled(false);
						storeDocRightItem.setSelection(true);
						updateDocRightItem.setEnabled(false);
						updateDocRightItem.setSelection(true);
						deleteDocRightItem.setEnabled(false);
						deleteDocRightItem.setSelection(true);
						searchDocRightItem.setEnabled(false);
						searchDocRightItem.setSelection(true);
						privateFolderRightItem.setEnabled(false);		
						privateFolderRightItem.setSelection(true);
					}else{
						// Grant-all needs only the update-repository right, even on the connected
						// user's row, because it only sets flags to true.
						allRightItem.setEnabled(updateRepositoryRight);
						// Revoke and the access toggle are also barred on the connected user's
						// row, so that user cannot remove their own access.
						noRightItem.setEnabled(updateRepositoryRight && !connectedUser);
						
						accessRightItem.setEnabled(updateRepositoryRight && !connectedUser);
						

						// With access, each toggle mirrors its flag. The admin toggle follows the
						// same connected-user rule as the admin button.
						if(userRepositoryRight!=null){
							
							accessRightItem.setSelection(true);
							
							adminRightItem.setEnabled(updateRepositoryRight && !connectedUser);	
							adminRightItem.setSelection(userRepositoryRight.isAdminRepository());
							
							storeDocRightItem.setEnabled(updateRepositoryRight);
							storeDocRightItem.setSelection(userRepositoryRight.isStoreDocument());
							updateDocRightItem.setEnabled(updateRepositoryRight);
							updateDocRightItem.setSelection(userRepositoryRight.isUpdateDocument());
							deleteDocRightItem.setEnabled(updateRepositoryRight);
							deleteDocRightItem.setSelection(userRepositoryRight.isDeleteDocument());
							searchDocRightItem.setEnabled(updateRepositoryRight);
							searchDocRightItem.setSelection(userRepositoryRight.isSearchDocument());
							privateFolderRightItem.setEnabled(updateRepositoryRight);		
							privateFolderRightItem.setSelection(userRepositoryRight.isManagedPrivateFolder());
						}else{
							// Without access, the right toggles stay disabled until access is
							// granted.
							accessRightItem.setSelection(false);
							
							adminRightItem.setEnabled(false);	
							adminRightItem.setSelection(false);
							
							storeDocRightItem.setEnabled(false);
							storeDocRightItem.setSelection(false);
							updateDocRightItem.setEnabled(false);
							updateDocRightItem.setSelection(false);
							deleteDocRightItem.setEnabled(false);
							deleteDocRightItem.setSelection(false);
							searchDocRightItem.setEnabled(false);
							searchDocRightItem.setSelection(false);
							privateFolderRightItem.setEnabled(false);		
							privateFolderRightItem.setSelection(false);
						}
						
					}
				}
			}
		});	
	}
	
	/**
	 * Always reports the panel as valid. No check is made on the rights.
	 */
	public boolean validateComplete(){
		// ajouter la validation de ce composite pour pouvoir afficher les erreurs
		// pour l'instant rien ne precise donc c'est tout bon.
		return true;		
	}
	
	/**
	 * Collects the right object of every row, including users without access, whose
	 * HGUserRepositoryRight is null. The objects returned are the ones the rows hold.
	 */
	public List<HGRepositoryRight> getUserRightList(){
		
		List<HGRepositoryRight> list=new ArrayList<HGRepositoryRight>();
		
		// Rows are read in table order, which is the order initData received them in.
		for (TableItem item : userTable.getItems()) {
			
			if(item!=null){
				HGRepositoryRight repositoryRight=(HGRepositoryRight)item.getData("repositoryRight");
				
				if(repositoryRight!=null){
					// An admin user's HGUserRepositoryRight is cleared before it is returned. This
					// changes the object still attached to the row, but a later redraw still shows
					// full rights through isUserAdmin.
					if(repositoryRight.isUserAdmin()){
						repositoryRight.setUserRepositoryRight(null);
					}
					
					// Every row with a right object is included, whatever its access state.
					list.add(repositoryRight);
				}
			}
		}
		// The list is new on each call; its elements are shared with the table.
		return list;
	}
}
