/*
 * Builds an SWT panel for editing a user's repository rights. It holds five check buttons for
 * global repository rights and a table with one checkable row per repository in the connected
 * user's repository list, each row carrying six per-repository check buttons. Each row keeps its
 * repository, a working copy of the user's right for it (null when the row has no access) and its
 * six buttons as item data, and initRepositoryFlag redraws a row from that data. The row checkbox,
 * the in-cell buttons and a context menu all edit that data, mark the grandparent editor as
 * changed and, for access changes, report to the grandparent HGUserComposite. Callers construct
 * the panel, call initData to fill it, may call changeUserProfil to switch modes, and call
 * getModifyUser to copy the edits into a user.
 */
package com.valvalor.client.ui.config.adminuser;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.adminuser.listener.AdminUserRepositoryTableControlListener;
import com.valvalor.client.ui.listener.EditButtonModifyListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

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

public class HGUserRepositoryComposite extends Composite
{
	/**
	 * When true, every row and every global button is forced checked and disabled, and unchecking
	 * a row keeps its right object. It is set only by initData and changeUserProfil.
	 */
	boolean adminUser = false;
	/**
	 * User being edited, possibly null. When null, no stored rights are read, the global buttons
	 * start from a fresh HGUserRight, and their EditButtonModifyListeners are not attached.
	 */
	private HGUser user = null;

	private Composite mainComposite = null;
	/**
	 * Global repository rights, written back to the user's HGUserRight by getModifyUser and locked
	 * on in admin mode.
	 */
	private Button createRepositoryRightButton = null;
	private Button importRepositoryRightButton = null;
	private Button updateRepositoryRightButton = null;
	private Button deleteRepositoryRightButton = null;
	private Button updateRepositoryUserRightButton = null;

	/**
	 * Check-style table with one row per repository, kept sorted by name. Its rows' item data is
	 * the working state that getModifyUser reads.
	 */
	Table repositoryTable = null;

	/**
	 * This is the default constructor
	 * 
	 * @param parent
	 * @param style
	 */
	public HGUserRepositoryComposite(Composite parent, int style, HGUser user)
	{
		super(parent, style);

		this.user = user;

		// user must be assigned before initialize, because createRightGroup tests it to decide
		// whether to attach change listeners.
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
		// Creation order matters: the groups go inside mainComposite, and createMenu uses
		// repositoryTable, so it must come after createRepositoryGroup.
		createMainComposite();

		createRightGroup();
		createRepositoryGroup();

		createMenu();

		// One full-width column with no margins or spacing, so mainComposite fills this composite.
		final GridLayout gridLayout4 = new GridLayout();
		gridLayout4.makeColumnsEqualWidth = true;
		gridLayout4.verticalSpacing = 0;
		gridLayout4.marginWidth = 0;
		gridLayout4.marginHeight = 0;
		gridLayout4.numColumns = 1;
		gridLayout4.horizontalSpacing = 0;
		this.setLayout(gridLayout4);
	}

	private void createMainComposite()
	{
		// Stacks the two groups in a single column, 15 pixels apart, with a 5-pixel top and side
		// margin.
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.makeColumnsEqualWidth = false;
		gridLayout3.marginWidth = 5;
		gridLayout3.marginHeight = 0;
		gridLayout3.numColumns = 1;
		gridLayout3.verticalSpacing = 15;
		gridLayout3.horizontalSpacing = 15;
		gridLayout3.marginTop = 5;

		GridData gridData3 = new GridData();
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;

		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gridLayout3);
		mainComposite.setLayoutData(gridData3);

	}

	private void createRightGroup()
	{
		final GridLayout gridLayout2 = new GridLayout();
		gridLayout2.makeColumnsEqualWidth = false;
		gridLayout2.marginWidth = 20;
		gridLayout2.marginHeight = 8;
		gridLayout2.numColumns = 1;
		gridLayout2.verticalSpacing = 5;
		gridLayout2.horizontalSpacing = 2;

		// Fills horizontally but does not grab vertical space, so the repository group below
		// receives the extra height.
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;

		Group userRightGroup = new Group(mainComposite, RessourceFactory.getGroupStyle());
		userRightGroup.setText(Messages.getString("config.adminuser.title.userright"));
		userRightGroup.setLayout(gridLayout2);
		userRightGroup.setLayoutData(gridData);

		// Each global right is a plain check button; its state is read back only by getModifyUser.
		createRepositoryRightButton = new Button(userRightGroup, SWT.CHECK);
		createRepositoryRightButton.setText(Messages.getString("config.adminuser.label.createrepositoryright"));

		// The listener is given the grandparent cast to HGEditInterface, so the grandparent must
		// implement it whenever a user is being edited.
		if (user != null)
			createRepositoryRightButton.addSelectionListener(new EditButtonModifyListener(
					(HGEditInterface) getParent().getParent()));

		importRepositoryRightButton = new Button(userRightGroup, SWT.CHECK);
		importRepositoryRightButton.setText(Messages.getString("config.adminuser.label.importrepositoryright"));

		if (user != null)
			importRepositoryRightButton.addSelectionListener(new EditButtonModifyListener(
					(HGEditInterface) getParent().getParent()));

		updateRepositoryRightButton = new Button(userRightGroup, SWT.CHECK);
		updateRepositoryRightButton.setText(Messages.getString("config.adminuser.label.updaterepositoryright"));

		if (user != null)
			updateRepositoryRightButton.addSelectionListener(new EditButtonModifyListener(
					(HGEditInterface) getParent().getParent()));

		deleteRepositoryRightButton = new Button(userRightGroup, SWT.CHECK);
		deleteRepositoryRightButton.setText(Messages.getString("config.adminuser.label.deleterepositoryright"));

		if (user != null)
			deleteRepositoryRightButton.addSelectionListener(new EditButtonModifyListener(
					(HGEditInterface) getParent().getParent()));

		updateRepositoryUserRightButton = new Button(userRightGroup, SWT.CHECK);
		updateRepositoryUserRightButton.setText(Messages.getString("config.adminuser.label.userrepositoryright"));

		if (user != null)
			updateRepositoryUserRightButton.addSelectionListener(new EditButtonModifyListener(
					(HGEditInterface) getParent().getParent()));

	}

	private void createRepositoryGroup()
	{
		final GridLayout gridLayout2 = new GridLayout();
		gridLayout2.makeColumnsEqualWidth = false;
		gridLayout2.marginWidth = 20;
		gridLayout2.marginHeight = 8;
		gridLayout2.numColumns = 1;
		gridLayout2.verticalSpacing = 5;
		gridLayout2.horizontalSpacing = 2;

		// Fills and grabs in both directions, so the table gets all remaining height.
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;

		Group repositoryRightGroup = new Group(mainComposite, RessourceFactory.getGroupStyle());
		repositoryRightGroup.setText(Messages.getString("config.adminuser.title.repository"));
		repositoryRightGroup.setLayout(gridLayout2);
		repositoryRightGroup.setLayoutData(gridData2);

		// Column widths and order are read from the connected user's config for
		// ADMIN_USERREPOSITORY_TABLE, keyed by each column's type.
		HGUserConnectedConfigData userConfig = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		// SWT.CHECK gives each row a checkbox meaning access to that repository. SWT.SINGLE allows
		// at most one selected row, so the menu handlers' loops over getSelection run at most
		// once.
		repositoryTable = new Table(repositoryRightGroup, SWT.CHECK | SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
		repositoryTable.setHeaderVisible(true);
		repositoryTable.setLinesVisible(false);
		repositoryTable.setLayoutData(gridData);

		// Columns are created in a fixed order, 0 to 6: name, admin, store, update, delete,
		// search, private folder. getText(0) and the TableEditor columns 1 to 6 in
		// addRepositoryItem use these creation indices, which do not change when the user drags
		// columns around.
		TableColumn repositoryColumn = new TableColumn(repositoryTable, SWT.LEFT);
		repositoryColumn.setData(HGColumnType.ADMIN_USERREPOSITORY_TABLE_ACCESS);
		repositoryColumn.setText(Messages.getString("config.adminuser.column.repository"));
		repositoryColumn.setToolTipText(Messages.getString("config.adminuser.column.repository"));
		repositoryColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_ACCESS));
		repositoryColumn.setMoveable(true);
		// A ControlListener receives this column's move and resize events; it is given both the
		// table and the column.
		repositoryColumn.addControlListener(new AdminUserRepositoryTableControlListener(repositoryTable,
				repositoryColumn));

		TableColumn adminRightColumn = new TableColumn(repositoryTable, SWT.CENTER);
		adminRightColumn.setData(HGColumnType.ADMIN_USERREPOSITORY_TABLE_ADMIN);
		adminRightColumn.setImage(RessourceFactory.getRessourceImage("16", "AdminRight.png"));
		adminRightColumn.setToolTipText(Messages.getString("config.adminuser.column.adminright"));
		adminRightColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_ADMIN));
		adminRightColumn.setMoveable(true);
		// The right columns only hold a centered check button, so their width is fixed; only the
		// name column can be resized.
		adminRightColumn.setResizable(false);
		adminRightColumn.addControlListener(new AdminUserRepositoryTableControlListener(repositoryTable, adminRightColumn));

		TableColumn storeDocRightColumn = new TableColumn(repositoryTable, SWT.CENTER);
		storeDocRightColumn.setData(HGColumnType.ADMIN_USERREPOSITORY_TABLE_STOREDOC);
		storeDocRightColumn.setImage(RessourceFactory.getRessourceImage("16", "New.png"));
		storeDocRightColumn.setToolTipText(Messages.getString("config.adminuser.column.storedocright"));
		storeDocRightColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_STOREDOC));
		storeDocRightColumn.setMoveable(true);
		storeDocRightColumn.setResizable(false);
		storeDocRightColumn.addControlListener(new AdminUserRepositoryTableControlListener(repositoryTable,
				storeDocRightColumn));

		TableColumn updateDocRightColumn = new TableColumn(repositoryTable, SWT.CENTER);
		updateDocRightColumn.setData(HGColumnType.ADMIN_USERREPOSITORY_TABLE_UPDATEDOC);
		updateDocRightColumn.setImage(RessourceFactory.getRessourceImage("16", "Info.png"));
		updateDocRightColumn.setToolTipText(Messages.getString("config.adminuser.column.updatedocright"));
		updateDocRightColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_UPDATEDOC));
		updateDocRightColumn.setMoveable(true);
		updateDocRightColumn.setResizable(false);
		updateDocRightColumn.addControlListener(new AdminUserRepositoryTableControlListener(repositoryTable,
				updateDocRightColumn));

		TableColumn deleteDocRightColumn = new TableColumn(repositoryTable, SWT.CENTER);
		deleteDocRightColumn.setData(HGColumnType.ADMIN_USERREPOSITORY_TABLE_DELETEDOC);
		deleteDocRightColumn.setImage(RessourceFactory.getRessourceImage("16", "Delete.png"));
		deleteDocRightColumn.setToolTipText(Messages.getString("config.adminuser.column.deletedocright"));
		deleteDocRightColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_DELETEDOC));
		deleteDocRightColumn.setMoveable(true);
		deleteDocRightColumn.setResizable(false);
		deleteDocRightColumn.addControlListener(new AdminUserRepositoryTableControlListener(repositoryTable,
				deleteDocRightColumn));

		TableColumn searchDocRightColumn = new TableColumn(repositoryTable, SWT.CENTER);
		searchDocRightColumn.setData(HGColumnType.ADMIN_USERREPOSITORY_TABLE_SEARCHDOC);
		searchDocRightColumn.setImage(RessourceFactory.getRessourceImage("16", "DocumentFind.png"));
		searchDocRightColumn.setToolTipText(Messages.getString("config.adminuser.column.searchdocright"));
		searchDocRightColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_SEARCHDOC));
		searchDocRightColumn.setMoveable(true);
		searchDocRightColumn.setResizable(false);
		searchDocRightColumn.addControlListener(new AdminUserRepositoryTableControlListener(repositoryTable,
				searchDocRightColumn));

		TableColumn privateFolderRightColumn = new TableColumn(repositoryTable, SWT.CENTER);
		privateFolderRightColumn.setData(HGColumnType.ADMIN_USERREPOSITORY_TABLE_PRIVATEFOLDER);
		privateFolderRightColumn.setImage(RessourceFactory.getRessourceImage("16", "Folder_Private.png"));
		privateFolderRightColumn.setToolTipText(Messages.getString("config.adminuser.column.privatefolder"));
		privateFolderRightColumn.setWidth(userConfig.getTableColumnSize(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_PRIVATEFOLDER));
		privateFolderRightColumn.setMoveable(true);
		privateFolderRightColumn.setResizable(false);
		privateFolderRightColumn.addControlListener(new AdminUserRepositoryTableControlListener(repositoryTable,
				privateFolderRightColumn));

		// recuperation de l'ordre des colonnes pour le tableau
		int[] columns = new int[7];
		// setColumnOrder reads element k as the creation index of the column shown at display
		// position k.
		columns[0] = userConfig.getTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_ACCESS);
		columns[1] = userConfig.getTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_ADMIN);
		columns[2] = userConfig.getTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_STOREDOC);
		columns[3] = userConfig.getTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_UPDATEDOC);
		columns[4] = userConfig.getTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_DELETEDOC);
		columns[5] = userConfig.getTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_SEARCHDOC);
		columns[6] = userConfig.getTableColumnOrder(HGTableType.ADMIN_USERREPOSITORY_TABLE,
				HGColumnType.ADMIN_USERREPOSITORY_TABLE_PRIVATEFOLDER);

		// SWT throws IllegalArgumentException unless the seven values are a permutation of 0 to 6,
		// so this must run after all seven columns exist.
		repositoryTable.setColumnOrder(columns);

		// Captured once for the selection listener below. The cast requires the grandparent to
		// implement HGEditInterface.
		final HGEditInterface editInterface = (HGEditInterface) this.getParent().getParent();

		// detail == SWT.CHECK separates a click on the row checkbox from a plain row selection,
		// which must not change any right. Checking builds a fresh right from the stored one, or
		// an empty one; unchecking drops it, except for an admin user, whose stored right is
		// kept. initRepositoryFlag must run after the data is set because it reads it. For an
		// admin user it checks the row again whatever was clicked.
		repositoryTable.addListener(SWT.Selection, new Listener()
		{
			public void handleEvent(Event event)
			{
				// Selection events without an item are ignored, as are plain row selections.
				if ((event.detail == SWT.CHECK) && (event.item != null))
				{
					// The editor is marked changed before anything else, so a click on an admin
					// user's row also counts as a change, even though the row stays checked.
					editInterface.setChange();

					TableItem item = (TableItem) event.item;

					if (item.getChecked())
					{
						// With create true, initUserRepositoryRight always returns an object, so a
						// row checked here always holds a right afterwards.
						item.setData("userRepositoryRight", initUserRepositoryRight(
								(HGRepository) item.getData("repository"), true));
					} else if (!adminUser)
					{
						item.setData("userRepositoryRight", null);
					}

					initRepositoryFlag(item);

					// getChecked is read after initRepositoryFlag, so for an admin user the parent
					// is told true even if the click had just unchecked the row.
					changeRepositoryRight((HGRepository) item.getData("repository"), item.getChecked());
				}
			}
		});
	}

	/**
	 * Returns a working copy of the user's right for the repository, matched by repository
	 * reference id. The six flags are copied into a new object pointing at the repository, so
	 * table edits never touch the user's stored rights. With no stored right, create true yields a
	 * new right with only the reference set and create false yields null. A null user gets a new
	 * right whatever create is, so at initData every row then starts checked.
	 */
	HGUserRepositoryRight initUserRepositoryRight(HGRepository repository, boolean create)
	{
		if (user == null)
		{
			HGUserRepositoryRight userRepositoryRight = new HGUserRepositoryRight();
			userRepositoryRight.setRepositoryRef(repository.getRef());

			return userRepositoryRight;
		}

		for (HGUserRepositoryRight repositoryRight : user.getRepositoryRightList())
		{
			// The first stored right whose reference id equals the repository's id is copied; any
			// later duplicates are not looked at.
			if (repositoryRight.getRepositoryRef().getId().equals(repository.getRef().getId()))
			{
				HGUserRepositoryRight actualRight = new HGUserRepositoryRight();
				actualRight.setRepositoryRef(repository.getRef());
				actualRight.setAdminRepository(repositoryRight.isAdminRepository());
				actualRight.setStoreDocument(repositoryRight.isStoreDocument());
				actualRight.setUpdateDocument(repositoryRight.isUpdateDocument());
				actualRight.setDeleteDocument(repositoryRight.isDeleteDocument());
				actualRight.setSearchDocument(repositoryRight.isSearchDocument());
				actualRight.setManagedPrivateFolder(repositoryRight.isManagedPrivateFolder());

				return actualRight;
			}
		}

		// Aucun droit existant pour ce repository : on n'en cree un vide
		// que si c'est demande
		if (create)
		{
			HGUserRepositoryRight actualRight = new HGUserRepositoryRight();
			actualRight.setRepositoryRef(repository.getRef());

			return actualRight;
		}

		return null;
	}

	/**
	 * Sets the mode, fills the global buttons, then appends one row per repository from the
	 * connected user's list. Existing rows are not removed, so each call appends a full set.
	 */
	public void initData(boolean adminUser)
	{
		// Set before rows are added, because initRepositoryFlag, called from addRepositoryItem,
		// reads it.
		this.adminUser = adminUser;

		initUserRight();

		List<HGRepository> repositoryList = ValvaLor.getHGBean().getUserConnectedBean().getRepositoryList();
		for (HGRepository repository : repositoryList)
		{
			addRepositoryItem(repository);
		}
	}

	/**
	 * Switches modes without rebuilding rows. Calling it with the current mode returns at once.
	 * Row data is untouched, so on leaving admin mode each row shows its own right again, and rows
	 * holding none become unchecked.
	 */
	public void changeUserProfil(boolean adminUser)
	{
		if (adminUser == this.adminUser)
			return;

		this.adminUser = adminUser;

		initUserRight();

		for (TableItem item : repositoryTable.getItems())
		{
			initRepositoryFlag(item);
		}
	}

	/**
	 * Finds the row by repository reference id and returns its checkbox state, which is always
	 * true in admin mode. Returns false when no row matches, for example before initData has run.
	 */
	public boolean isRepositoryRight(HGRepository repository)
	{
		for (TableItem item : repositoryTable.getItems())
		{
			HGRepository itemRepository = (HGRepository) item.getData("repository");

			if (itemRepository.getRef().getId().equals(repository.getRef().getId()))
				return item.getChecked();
		}

		return false;
	}

	// Quand un repository est sélectionné ou plus, c'est synchronisé ici
	// avec le composite utilisateur parent
	void changeRepositoryRight(HGRepository repository, boolean rightFlag)
	{
		// A null repository is ignored and nothing is reported.
		if (repository == null)
			return;

		// The cast throws ClassCastException unless the grandparent is an HGUserComposite.
		HGUserComposite userComposite = (HGUserComposite) this.getParent().getParent();

		userComposite.changeRepositoryRight(repository, rightFlag);
	}

	/**
	 * Admin mode selects and locks all five global buttons. Otherwise each button shows the user's
	 * stored flag, or a fresh HGUserRight's default when the user or its right is null, and is
	 * enabled.
	 */
	private void initUserRight()
	{
		if (adminUser)
		{
			createRepositoryRightButton.setSelection(true);
			createRepositoryRightButton.setEnabled(false);

			importRepositoryRightButton.setSelection(true);
			importRepositoryRightButton.setEnabled(false);

			updateRepositoryRightButton.setSelection(true);
			updateRepositoryRightButton.setEnabled(false);

			deleteRepositoryRightButton.setSelection(true);
			deleteRepositoryRightButton.setEnabled(false);

			updateRepositoryUserRightButton.setSelection(true);
			updateRepositoryUserRightButton.setEnabled(false);
		} else
		{
			HGUserRight right = new HGUserRight();

			if ((user != null) && (user.getUserRight() != null))
				right = user.getUserRight();

			createRepositoryRightButton.setSelection(right.isCreateRepository());
			createRepositoryRightButton.setEnabled(true);

			importRepositoryRightButton.setSelection(right.isImportRepository());
			importRepositoryRightButton.setEnabled(true);

			updateRepositoryRightButton.setSelection(right.isUpdateRepository());
			updateRepositoryRightButton.setEnabled(true);

			deleteRepositoryRightButton.setSelection(right.isDeleteRepository());
			deleteRepositoryRightButton.setEnabled(true);

			updateRepositoryUserRightButton.setSelection(right.isUpdateRepositoryRight());
			updateRepositoryUserRightButton.setEnabled(true);
		}
	}

	/**
	 * Adds one row: finds its sorted slot, creates six in-cell check buttons through TableEditors,
	 * stores the repository, working right and buttons as item data, draws the row, then wires
	 * each button to its flag.
	 */
	private void addRepositoryItem(HGRepository repository)
	{
		// -------------------------------------------------
		// Insert dans le tableau par ordre alphabetique
		// -------------------------------------------------

		String repositoryName = repository.getDescription().getName();

		// Defaults to appending. The loop stops at the first row whose name compares greater,
		// using case-sensitive String.compareTo. With rows Alpha and Gamma, Beta passes i = 0 and
		// stops at i = 1, so it is inserted between them. A name equal to an existing one goes
		// after it.
		int index = repositoryTable.getItemCount();
		for (int i = 0; i < repositoryTable.getItemCount(); i++)
		{
			if (repositoryTable.getItem(i).getText(0).compareTo(repositoryName) > 0)
			{
				index = i;

				break;
			}
		}

		// Inserting at index keeps the rows sorted; the name goes into column 0 by creation index.
		TableItem item = new TableItem(repositoryTable, SWT.NONE, index);
		item.setText(0, repositoryName);

		item.setImage(0, RepositoryUtils.getImage("16", repository, true));

		// Each TableEditor keeps one check button over its cell and moves it when the table
		// scrolls or its columns are resized or reordered. The button is packed first so
		// minimumWidth equals its preferred width, centered in the column.
		TableEditor adminRightEditor = new TableEditor(repositoryTable);
		Button adminRightButton = new Button(repositoryTable, SWT.CHECK);
		adminRightButton.pack();
		adminRightEditor.minimumWidth = adminRightButton.getSize().x;
		adminRightEditor.horizontalAlignment = SWT.CENTER;
		// Column 1 is the admin column by creation index, so this button stays with it after the
		// user moves columns.
		adminRightEditor.setEditor(adminRightButton, item, 1);

		TableEditor editorForComboCol2 = new TableEditor(repositoryTable);
		Button storeDocRightButton = new Button(repositoryTable, SWT.CHECK);
		storeDocRightButton.pack();
		editorForComboCol2.minimumWidth = storeDocRightButton.getSize().x;
		editorForComboCol2.horizontalAlignment = SWT.CENTER;
		editorForComboCol2.setEditor(storeDocRightButton, item, 2);

		TableEditor editorForComboCol3 = new TableEditor(repositoryTable);
		Button updateDocRightButton = new Button(repositoryTable, SWT.CHECK);
		updateDocRightButton.pack();
		editorForComboCol3.minimumWidth = updateDocRightButton.getSize().x;
		editorForComboCol3.horizontalAlignment = SWT.CENTER;
		editorForComboCol3.setEditor(updateDocRightButton, item, 3);

		TableEditor editorForComboCol4 = new TableEditor(repositoryTable);
		Button deleteDocRightButton = new Button(repositoryTable, SWT.CHECK);
		deleteDocRightButton.pack();
		editorForComboCol4.minimumWidth = deleteDocRightButton.getSize().x;
		editorForComboCol4.horizontalAlignment = SWT.CENTER;
		editorForComboCol4.setEditor(deleteDocRightButton, item, 4);

		TableEditor editorForComboCol5 = new TableEditor(repositoryTable);
		Button searchDocRightButton = new Button(repositoryTable, SWT.CHECK);
		searchDocRightButton.pack();
		editorForComboCol5.minimumWidth = searchDocRightButton.getSize().x;
		editorForComboCol5.horizontalAlignment = SWT.CENTER;
		editorForComboCol5.setEditor(searchDocRightButton, item, 5);

		TableEditor editorForComboCol6 = new TableEditor(repositoryTable);
		Button privateFolderRightButton = new Button(repositoryTable, SWT.CHECK);
		privateFolderRightButton.pack();
		editorForComboCol6.minimumWidth = privateFolderRightButton.getSize().x;
		editorForComboCol6.horizontalAlignment = SWT.CENTER;
		editorForComboCol6.setEditor(privateFolderRightButton, item, 6);

		// With create false, a repository the user holds no stored right for gets null and starts
		// unchecked, unless the user itself is null.
		HGUserRepositoryRight actualRight = initUserRepositoryRight(repository, false);

		// All item data must be stored before initRepositoryFlag, which reads the right and all
		// six buttons back through these keys.
		item.setData("repository", repository);
		item.setData("userRepositoryRight", actualRight);

		item.setData("adminRightButton", adminRightButton);
		item.setData("storeDocRightButton", storeDocRightButton);
		item.setData("updateDocRightButton", updateDocRightButton);
		item.setData("deleteDocRightButton", deleteDocRightButton);
		item.setData("searchDocRightButton", searchDocRightButton);
		item.setData("privateFolderRightButton", privateFolderRightButton);

		initRepositoryFlag(item);

		// Captured for the six button listeners below; the grandparent must implement
		// HGEditInterface.
		final HGEditInterface editInterface = (HGEditInterface) this.getParent().getParent();

		adminRightButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				// The right is looked up on every click rather than captured here, because the row
				// checkbox and the menu replace the object stored under userRepositoryRight.
				editInterface.setChange();

				HGUserRepositoryRight userRepositoryRight = (HGUserRepositoryRight) item
						.getData("userRepositoryRight");
				// A row without a right has nothing to write into. In normal mode its buttons are
				// disabled anyway, and in admin mode all buttons are disabled.
				if (userRepositoryRight == null)
					return;

				// Writes into the row's working copy, the same object getModifyUser later adds to
				// the user.
				userRepositoryRight.setAdminRepository(adminRightButton.getSelection());
			}
		});

		storeDocRightButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				editInterface.setChange();

				HGUserRepositoryRight userRepositoryRight = (HGUserRepositoryRight) item
						.getData("userRepositoryRight");
				if (userRepositoryRight == null)
					return;

				// Same pattern for the store-document flag: mark changed, then update the current
				// right if there is one.
				userRepositoryRight.setStoreDocument(storeDocRightButton.getSelection());
			}
		});

		updateDocRightButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				editInterface.setChange();

				HGUserRepositoryRight userRepositoryRight = (HGUserRepositoryRight) item
						.getData("userRepositoryRight");
				if (userRepositoryRight == null)
					return;

				// Same pattern for the update-document flag.
				userRepositoryRight.setUpdateDocument(updateDocRightButton.getSelection());
			}
		});

		deleteDocRightButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				editInterface.setChange();

				HGUserRepositoryRight userRepositoryRight = (HGUserRepositoryRight) item
						.getData("userRepositoryRight");
				if (userRepositoryRight == null)
					return;

				// Same pattern for the delete-document flag.
				userRepositoryRight.setDeleteDocument(deleteDocRightButton.getSelection());
			}
		});

		searchDocRightButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				editInterface.setChange();

				HGUserRepositoryRight userRepositoryRight = (HGUserRepositoryRight) item
						.getData("userRepositoryRight");
				if (userRepositoryRight == null)
					return;

				// Same pattern for the search-document flag.
				userRepositoryRight.setSearchDocument(searchDocRightButton.getSelection());
			}
		});

		privateFolderRightButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				editInterface.setChange();

				HGUserRepositoryRight userRepositoryRight = (HGUserRepositoryRight) item
						.getData("userRepositoryRight");
				if (userRepositoryRight == null)
					return;

				// Same pattern for the private-folder flag.
				userRepositoryRight.setManagedPrivateFolder(privateFolderRightButton.getSelection());
			}
		});

	}

	/**
	 * Redraws a row from its data and the mode, in three cases. Admin mode checks the row and
	 * selects and disables all six buttons, whatever the right holds. A null right unchecks the
	 * row and clears and disables them. Otherwise the row is checked and each button mirrors its
	 * flag and is enabled. Because it sets the row checkbox itself, afterwards the checkbox always
	 * agrees with the data, not with the last click.
	 */
	void initRepositoryFlag(TableItem item)
	{
		HGUserRepositoryRight actualRight = (HGUserRepositoryRight) item.getData("userRepositoryRight");

		Button adminRightButton = (Button) item.getData("adminRightButton");
		Button storeDocRightButton = (Button) item.getData("storeDocRightButton");
		Button updateDocRightButton = (Button) item.getData("updateDocRightButton");
		Button deleteDocRightButton = (Button) item.getData("deleteDocRightButton");
		Button searchDocRightButton = (Button) item.getData("searchDocRightButton");
		Button privateFolderRightButton = (Button) item.getData("privateFolderRightButton");

		// The right is not read in admin mode, so it may be null while the row shows every right
		// granted.
		if (adminUser)
		{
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

			return;
		}

		// Normal mode: access is shown exactly when a right object is present.
		if (actualRight == null)
		{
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
		} else
		{
			item.setChecked(true);

			adminRightButton.setSelection(actualRight.isAdminRepository());
			adminRightButton.setEnabled(true);

			storeDocRightButton.setSelection(actualRight.isStoreDocument());
			storeDocRightButton.setEnabled(true);

			updateDocRightButton.setSelection(actualRight.isUpdateDocument());
			updateDocRightButton.setEnabled(true);

			deleteDocRightButton.setSelection(actualRight.isDeleteDocument());
			deleteDocRightButton.setEnabled(true);

			searchDocRightButton.setSelection(actualRight.isSearchDocument());
			searchDocRightButton.setEnabled(true);

			privateFolderRightButton.setSelection(actualRight.isManagedPrivateFolder());
			privateFolderRightButton.setEnabled(true);

		}
	}

	/**
	 * This method initializes userListMenu
	 * 
	 * @return void
	 */
	private void createMenu()
	{
		// Captured for all menu handlers below; the grandparent must implement HGEditInterface.
		final HGEditInterface editInterface = (HGEditInterface) this.getParent().getParent();

		// Context menu for the table. Which items are enabled and checked is recomputed each time
		// it opens, by the SWT.Show listener at the end.
		final Menu userListMenu = new Menu(this);

		final MenuItem allRightMenuItem = new MenuItem(userListMenu, SWT.PUSH);
		allRightMenuItem.setText(Messages.getString("config.adminuser.button.allright"));
		allRightMenuItem.setImage(RessourceFactory.getRessourceIcon("Ok"));

		allRightMenuItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				// The table is SWT.SINGLE, so this loop handles at most one row.
				for (TableItem item : repositoryTable.getSelection())
				{
					if (item == null)
						continue;

					editInterface.setChange();

					item.setChecked(true);

					// Starts from a copy of the stored right, or a new one with create true, then
					// turns on all six flags.
					HGUserRepositoryRight actualRight = initUserRepositoryRight(
							(HGRepository) item.getData("repository"), true);
					if (actualRight != null)
					{
						actualRight.setAdminRepository(true);
						actualRight.setStoreDocument(true);
						actualRight.setUpdateDocument(true);
						actualRight.setDeleteDocument(true);
						actualRight.setSearchDocument(true);
						actualRight.setManagedPrivateFolder(true);
					}

					item.setData("userRepositoryRight", actualRight);

					initRepositoryFlag(item);

					// Access is reported after the row is redrawn, so the parent receives the
					// final checkbox state.
					changeRepositoryRight((HGRepository) item.getData("repository"), item.getChecked());
				}
			}
		});

		MenuItem noRightMenuItem = new MenuItem(userListMenu, SWT.PUSH);
		noRightMenuItem.setText(Messages.getString("config.adminuser.button.noright"));
		noRightMenuItem.setImage(RessourceFactory.getRessourceIcon("Cancel"));

		noRightMenuItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				for (TableItem item : repositoryTable.getSelection())
				{
					if (item == null)
						continue;

					editInterface.setChange();

					item.setChecked(false);
					// Dropping the object discards its flags. Checking the row again later starts
					// from the user's stored right, not from these edits.
					item.setData("userRepositoryRight", null);

					initRepositoryFlag(item);

					changeRepositoryRight((HGRepository) item.getData("repository"), item.getChecked());
				}
			}
		});

		new MenuItem(userListMenu, SWT.SEPARATOR);

		// SWT.CHECK menu items toggle their own mark when clicked. The handlers ignore that mark
		// and flip the data instead, and the Show listener resets the marks from the data each
		// time the menu opens.
		final MenuItem accessRightMenuItem = new MenuItem(userListMenu, SWT.CHECK);
		accessRightMenuItem.setText(Messages.getString("config.adminuser.column.repository"));
		accessRightMenuItem.setImage(RessourceFactory.getRessourceIcon("Repository_Online"));

		accessRightMenuItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				for (TableItem item : repositoryTable.getSelection())
				{
					if (item == null)
						continue;

					editInterface.setChange();

					// Toggles access like a click on the row checkbox. There is no admin-mode
					// branch because the Show listener disables this item for an admin user.
					if (item.getChecked() == false)
					{
						item.setChecked(true);
						item.setData("userRepositoryRight", initUserRepositoryRight(
								(HGRepository) item.getData("repository"), true));
					} else
					{
						item.setChecked(false);
						item.setData("userRepositoryRight", null);
					}

					initRepositoryFlag(item);

					changeRepositoryRight((HGRepository) item.getData("repository"), item.getChecked());
				}
			}
		});

		new MenuItem(userListMenu, SWT.SEPARATOR);

		final MenuItem adminRightMenuItem = new MenuItem(userListMenu, SWT.CHECK);
		adminRightMenuItem.setText(Messages.getString("config.adminuser.column.adminright"));
		adminRightMenuItem.setImage(RessourceFactory.getRessourceIcon("AdminRight"));

		adminRightMenuItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				for (TableItem item : repositoryTable.getSelection())
				{
					if (item == null)
						continue;

					editInterface.setChange();

					// Flips one flag of the row's right and redraws the row. Access does not
					// change, so the parent composite is not notified. With no right nothing
					// flips, but the editor is still marked changed.
					HGUserRepositoryRight actualRight = (HGUserRepositoryRight) item
							.getData("userRepositoryRight");
					if (actualRight != null)
						actualRight.setAdminRepository(actualRight.isAdminRepository() == false);

					initRepositoryFlag(item);
				}
			}
		});

		new MenuItem(userListMenu, SWT.SEPARATOR);

		final MenuItem storeDocRightMenuItem = new MenuItem(userListMenu, SWT.CHECK);
		storeDocRightMenuItem.setText(Messages.getString("config.adminuser.column.storedocright"));
		storeDocRightMenuItem.setImage(RessourceFactory.getRessourceIcon("New"));

		storeDocRightMenuItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				for (TableItem item : repositoryTable.getSelection())
				{
					if (item == null)
						continue;

					editInterface.setChange();

					HGUserRepositoryRight actualRight = (HGUserRepositoryRight) item
							.getData("userRepositoryRight");
					// Same toggle for the store-document flag.
					if (actualRight != null)
						actualRight.setStoreDocument(actualRight.isStoreDocument() == false);

					initRepositoryFlag(item);
				}
			}
		});

		final MenuItem updateDocRightMenuItem = new MenuItem(userListMenu, SWT.CHECK);
		updateDocRightMenuItem.setText(Messages.getString("config.adminuser.column.updatedocright"));
		updateDocRightMenuItem.setImage(RessourceFactory.getRessourceIcon("Info"));

		updateDocRightMenuItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				for (TableItem item : repositoryTable.getSelection())
				{
					if (item == null)
						continue;

					editInterface.setChange();

					HGUserRepositoryRight actualRight = (HGUserRepositoryRight) item
							.getData("userRepositoryRight");
					// Same toggle for the update-document flag.
					if (actualRight != null)
						actualRight.setUpdateDocument(actualRight.isUpdateDocument() == false);

					initRepositoryFlag(item);
				}
			}
		});

		final MenuItem deleteDocRightMenuItem = new MenuItem(userListMenu, SWT.CHECK);
		deleteDocRightMenuItem.setText(Messages.getString("config.adminuser.column.deletedocright"));
		deleteDocRightMenuItem.setImage(RessourceFactory.getRessourceIcon("Delete"));

		deleteDocRightMenuItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				for (TableItem item : repositoryTable.getSelection())
				{
					if (item == null)
						continue;

					editInterface.setChange();

					HGUserRepositoryRight actualRight = (HGUserRepositoryRight) item
							.getData("userRepositoryRight");
					// Same toggle for the delete-document flag.
					if (actualRight != null)
						actualRight.setDeleteDocument(actualRight.isDeleteDocument() == false);

					initRepositoryFlag(item);
				}
			}
		});

		new MenuItem(userListMenu, SWT.SEPARATOR);

		final MenuItem searchDocRightMenuItem = new MenuItem(userListMenu, SWT.CHECK);
		searchDocRightMenuItem.setText(Messages.getString("config.adminuser.column.searchdocright"));
		searchDocRightMenuItem.setImage(RessourceFactory.getRessourceIcon("DocumentFind"));

		searchDocRightMenuItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				for (TableItem item : repositoryTable.getSelection())
				{
					if (item == null)
						continue;

					editInterface.setChange();

					HGUserRepositoryRight actualRight = (HGUserRepositoryRight) item
							.getData("userRepositoryRight");
					// Same toggle for the search-document flag.
					if (actualRight != null)
						actualRight.setSearchDocument(actualRight.isSearchDocument() == false);

					initRepositoryFlag(item);
				}
			}
		});

		new MenuItem(userListMenu, SWT.SEPARATOR);

		final MenuItem privateFolderRightMenuItem = new MenuItem(userListMenu, SWT.CHECK);
		privateFolderRightMenuItem.setText(Messages.getString("config.adminuser.column.privatefolder"));
		privateFolderRightMenuItem.setImage(RessourceFactory.getRessourceIcon("Folder_Private"));

		privateFolderRightMenuItem.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent event)
			{
			}

			public void widgetSelected(SelectionEvent event)
			{
				for (TableItem item : repositoryTable.getSelection())
				{
					if (item == null)
						continue;

					editInterface.setChange();

					HGUserRepositoryRight actualRight = (HGUserRepositoryRight) item
							.getData("userRepositoryRight");
					// Same toggle for the private-folder flag.
					if (actualRight != null)
						actualRight.setManagedPrivateFolder(actualRight.isManagedPrivateFolder() == false);

					initRepositoryFlag(item);
				}
			}
		});

		// Attached to the table, so it opens over the rows and acts on the table's selection.
		repositoryTable.setMenu(userListMenu);

		userListMenu.addListener(SWT.Show, new Listener()
		{
			public void handleEvent(Event event)
			{
				TableItem[] selectedItem = repositoryTable.getSelection();

				// Items are usable only when exactly one row is selected. With SWT.SINGLE, the
				// other case is no selection at all.
				boolean oneSelected = (selectedItem.length == 1);

				TableItem item = null;
				HGUserRepositoryRight actualRight = null;

				if (oneSelected)
				{
					item = selectedItem[0];
					actualRight = (HGUserRepositoryRight) item.getData("userRepositoryRight");
				}

				if (oneSelected == false)
				{
					allRightMenuItem.setEnabled(false);
					noRightMenuItem.setEnabled(false);

					accessRightMenuItem.setEnabled(false);
					accessRightMenuItem.setSelection(false);

					adminRightMenuItem.setEnabled(false);
					adminRightMenuItem.setSelection(false);

					storeDocRightMenuItem.setEnabled(false);
					storeDocRightMenuItem.setSelection(false);

					updateDocRightMenuItem.setEnabled(false);
					updateDocRightMenuItem.setSelection(false);

					deleteDocRightMenuItem.setEnabled(false);
					deleteDocRightMenuItem.setSelection(false);

					searchDocRightMenuItem.setEnabled(false);
					searchDocRightMenuItem.setSelection(false);

					privateFolderRightMenuItem.setEnabled(false);
					privateFolderRightMenuItem.setSelection(false);

					return;
				}

				// Admin mode shows every right as granted and locks every item, matching the
				// disabled buttons in the rows.
				if (adminUser)
				{
					allRightMenuItem.setEnabled(false);
					noRightMenuItem.setEnabled(false);

					accessRightMenuItem.setEnabled(false);
					accessRightMenuItem.setSelection(true);

					adminRightMenuItem.setEnabled(false);
					adminRightMenuItem.setSelection(true);

					storeDocRightMenuItem.setEnabled(false);
					storeDocRightMenuItem.setSelection(true);

					updateDocRightMenuItem.setEnabled(false);
					updateDocRightMenuItem.setSelection(true);

					deleteDocRightMenuItem.setEnabled(false);
					deleteDocRightMenuItem.setSelection(true);

					searchDocRightMenuItem.setEnabled(false);
					searchDocRightMenuItem.setSelection(true);

					privateFolderRightMenuItem.setEnabled(false);
					privateFolderRightMenuItem.setSelection(true);

					return;
				}

				// From here on the user is not an admin and one row is selected, so granting all
				// or removing all is always allowed.
				allRightMenuItem.setEnabled(true);
				noRightMenuItem.setEnabled(true);

				accessRightMenuItem.setEnabled(true);

				// Per-right items are usable only when the row holds a right, the same rule
				// initRepositoryFlag applies to the in-cell buttons.
				if (actualRight == null)
				{
					accessRightMenuItem.setSelection(false);

					adminRightMenuItem.setEnabled(false);
					adminRightMenuItem.setSelection(false);

					storeDocRightMenuItem.setEnabled(false);
					storeDocRightMenuItem.setSelection(false);

					updateDocRightMenuItem.setEnabled(false);
					updateDocRightMenuItem.setSelection(false);

					deleteDocRightMenuItem.setEnabled(false);
					deleteDocRightMenuItem.setSelection(false);

					searchDocRightMenuItem.setEnabled(false);
					searchDocRightMenuItem.setSelection(false);

					privateFolderRightMenuItem.setEnabled(false);
					privateFolderRightMenuItem.setSelection(false);
				} else
				{
					accessRightMenuItem.setSelection(true);

					adminRightMenuItem.setEnabled(true);
					adminRightMenuItem.setSelection(actualRight.isAdminRepository());

					storeDocRightMenuItem.setEnabled(true);
					storeDocRightMenuItem.setSelection(actualRight.isStoreDocument());

					updateDocRightMenuItem.setEnabled(true);
					updateDocRightMenuItem.setSelection(actualRight.isUpdateDocument());

					deleteDocRightMenuItem.setEnabled(true);
					deleteDocRightMenuItem.setSelection(actualRight.isDeleteDocument());

					searchDocRightMenuItem.setEnabled(true);
					searchDocRightMenuItem.setSelection(actualRight.isSearchDocument());

					privateFolderRightMenuItem.setEnabled(true);
					privateFolderRightMenuItem.setSelection(actualRight.isManagedPrivateFolder());
				}
			}
		});

	}

	/**
	 * Copies the edited state into the given user. The five global flags go into its existing
	 * HGUserRight, which is used without a null check. Then each row's right, if any, is appended
	 * to its repository right list, and nothing is removed from that list here. In admin mode all
	 * five flags written are true, while rows add only the right objects they actually hold.
	 */
	public void getModifyUser(HGUser user)
	{
		HGUserRight userRight = user.getUserRight();
		userRight.setCreateRepository(createRepositoryRightButton.getSelection());
		userRight.setImportRepository(importRepositoryRightButton.getSelection());
		userRight.setUpdateRepository(updateRepositoryRightButton.getSelection());
		userRight.setDeleteRepository(deleteRepositoryRightButton.getSelection());
		userRight.setUpdateRepositoryRight(updateRepositoryUserRightButton.getSelection());

		for (TableItem item : repositoryTable.getItems())
		{
			if (item == null)
				continue;

			HGUserRepositoryRight right = (HGUserRepositoryRight) item.getData("userRepositoryRight");
			// Rows without access hold null and are skipped. The object added is the row's own
			// working copy, not a new one.
			if (right != null)
				user.getRepositoryRightList().add(right);
		}
	}
}
