/*
 * Shows the administrator's folder list in a three-column SWT table (name, repository, access) and
 * attaches each HGFolder to its row. The constructor first builds the table and two context menus,
 * then adds columns whose widths, order and sort state come from the connected user's saved
 * configuration, and then fills the rows from HGConfigUniverseAction. Whenever a selection
 * changes, the selected folders are read back from the row data and passed to the config toolbar's
 * folder list manager. Each time a menu opens, it enables its new, edit, delete and refresh items
 * from the current selection and the user's rights, and hands the selected folders to the edit and
 * delete listeners.
 */
package com.valvalor.client.ui.config.folderlist;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.folderlist.listener.AdminFolderTableControlListener;
import com.valvalor.client.ui.config.folderlist.listener.AdminFolderTableSelectionListener;
import com.valvalor.client.ui.config.folderlist.listener.AdminFolderTableSortListener;
import com.valvalor.client.ui.config.folderlist.listener.DeleteFolderListener;
import com.valvalor.client.ui.config.folderlist.listener.EditFolderListener;
import com.valvalor.client.ui.config.folderlist.listener.RefreshFolderListListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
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

public class HGFolderListComposite extends Composite {

	Table folderTable = null;
	/**
	 * Package-visible so that HGFolderListTabFolder can place and open this menu from its toolbar
	 * button; this class never attaches it to a control.
	 */
	Menu tabFolderMenu = null;
	Menu tableMenu = null;

	/**
	 * The call order matters: initFolderList needs the table that initialize creates, and
	 * loadFolderList writes to column indexes 1 and 2, which exist only after initFolderList.
	 */
	public HGFolderListComposite(Composite parent, int style) {
		super(parent, style);
		initialize();
		initFolderList();
		loadFolderList();
	}

	private void initialize() {
		// constraint
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		// composite
		folderTable = new Table(this, SWT.FULL_SELECTION | SWT.MULTI);
		folderTable.setHeaderVisible(true);
		folderTable.setLinesVisible(false);
		folderTable.setLayoutData(gridData);
		folderTable.addSelectionListener(new AdminFolderTableSelectionListener(this));
		
		// Runs after folderTable is assigned because createMenu attaches tableMenu to it, and the
		// menu listeners read its selection.
		createMenu();

		// A single column with no margins or spacing, so the table takes the whole composite.
		GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		this.setLayout(gridLayout);
		
	}

	private void initFolderList() {
		HGUserConnectedConfigData userConf = ValvaLor.getHGBean()
				.getUserConnectedBean().getConfig();

		// One listener instance is shared by all three column headers.
		AdminFolderTableSortListener sortListener = new AdminFolderTableSortListener(
				this, folderTable);
		
		// name
		TableColumn tableColumn = new TableColumn(folderTable, SWT.LEFT);
		tableColumn.setData(HGColumnType.ADMIN_FOLDER_TABLE_NAME);
		tableColumn
				.setText(Messages.getString("config.adminfolderlist.column.name"));
		tableColumn.setWidth(userConf.getTableColumnSize(
				HGTableType.ADMIN_FOLDER_TABLE,
				HGColumnType.ADMIN_FOLDER_TABLE_NAME));
		tableColumn.setMoveable(true);
		tableColumn
				.addControlListener(new AdminFolderTableControlListener(
						folderTable, tableColumn));
		tableColumn.addListener(SWT.Selection, sortListener);
		
		// repository
		TableColumn tableColumnRep = new TableColumn(folderTable, SWT.LEFT);
		tableColumnRep.setData(HGColumnType.ADMIN_FOLDER_TABLE_REPOSITORY);
		tableColumnRep.setText(Messages
				.getString("config.adminfolderlist.column.repository"));
		tableColumnRep.setWidth(userConf.getTableColumnSize(
				HGTableType.ADMIN_FOLDER_TABLE,
				HGColumnType.ADMIN_FOLDER_TABLE_REPOSITORY));
		tableColumnRep.setMoveable(true);
		tableColumnRep.addControlListener(new AdminFolderTableControlListener(
				folderTable, tableColumnRep));
		tableColumnRep.addListener(SWT.Selection, sortListener);
		
		// auth
		TableColumn tableColumnAuth = new TableColumn(folderTable, SWT.LEFT);
		tableColumnAuth.setData(HGColumnType.ADMIN_FOLDER_TABLE_AUTH);
		tableColumnAuth.setText(Messages
				.getString("config.adminfolderlist.column.auth"));
		tableColumnAuth.setWidth(userConf.getTableColumnSize(
				HGTableType.ADMIN_FOLDER_TABLE,
				HGColumnType.ADMIN_FOLDER_TABLE_AUTH));
		tableColumnAuth.setMoveable(true);
		tableColumnAuth.addControlListener(new AdminFolderTableControlListener(
				folderTable, tableColumnAuth));
		tableColumnAuth.addListener(SWT.Selection, sortListener);
		
		// sort
		HGColumnType columnType = userConf
				.getTableColumnSorted(HGTableType.ADMIN_FOLDER_TABLE);
		// If the saved sorted column matches none of the three types, no sort column is set;
		// likewise, a direction other than UP or DOWN leaves the table's default direction.
		if (HGColumnType.ADMIN_FOLDER_TABLE_NAME.equals(columnType)) {
			folderTable.setSortColumn(tableColumn);
		} else if (HGColumnType.ADMIN_FOLDER_TABLE_REPOSITORY
				.equals(columnType)) {
			folderTable.setSortColumn(tableColumnRep);
		} else if (HGColumnType.ADMIN_FOLDER_TABLE_AUTH.equals(columnType)) {
			folderTable.setSortColumn(tableColumnAuth);
		}
		HGColumnSortedType columnSortedType = userConf
				.getTableColumnSortedType(HGTableType.ADMIN_FOLDER_TABLE);
		if (HGColumnSortedType.UP.equals(columnSortedType)) {
			folderTable.setSortDirection(SWT.UP);
		} else if (HGColumnSortedType.DOWN.equals(columnSortedType)) {
			folderTable.setSortDirection(SWT.DOWN);
		}

		// order
		int order[] = new int[3];
		order[0] = userConf.getTableColumnOrder(
				HGTableType.ADMIN_FOLDER_TABLE,
				HGColumnType.ADMIN_FOLDER_TABLE_NAME);
		order[1] = userConf.getTableColumnOrder(
				HGTableType.ADMIN_FOLDER_TABLE,
				HGColumnType.ADMIN_FOLDER_TABLE_REPOSITORY);
		order[2] = userConf.getTableColumnOrder(
				HGTableType.ADMIN_FOLDER_TABLE,
				HGColumnType.ADMIN_FOLDER_TABLE_AUTH);
		folderTable.setColumnOrder(order);

	}

	public void loadFolderList() {
		// Reloading clears the old rows first, so refreshing never duplicates entries.
		if (folderTable.getItemCount() != 0) {
			folderTable.removeAll();
		}
		// Each reload builds a new action and fetches the list again, so the rows reflect the
		// current server data.
		HGConfigUniverseAction action = new HGConfigUniverseAction();
	
		List<HGFolder> folderList = action.getFolderAdminList();
		for (HGFolder folder : folderList) {
                
			// columns: 0 = name, 1 = repository, 2 = access
			TableItem tableItem = new TableItem(folderTable, SWT.NONE);
            tableItem.setText(0, folder.getName());

            // The repository column shows the name that the connected user's bean resolves from
            // the folder's repository reference.
            tableItem.setText(1, ValvaLor.getHGBean()
                  .getUserConnectedBean().getRepositoryName(folder.getRepositoryRef()));

            tableItem.setImage(0, FolderUtils.getImage(folder, false));

            tableItem.setText(2, FolderUtils.getAccess(folder));
            
            // refreshToolbar and the menu's Show handler cast this data back to HGFolder to work
            // out the current selection.
            tableItem.setData(folder);
		}

		folderTable.layout();
	}

	/**
	 * Builds the list of selected folders in selection order and passes it to the toolbar group;
	 * when nothing is selected, the list is empty.
	 */
	public void refreshToolbar(){
		List<HGFolder> folderList = new ArrayList<HGFolder>();
		for (TableItem item: folderTable.getSelection()){
			folderList.add((HGFolder)item.getData());
		}
		ValvaLor.getHG().getUI().getUniverseBar().getConfigTab().getToolBar().getFolderListManagerGroup().selectedFolder(folderList);
	}
	
	/**
	 * Both menus get the same items, each with its own listener instances. tableMenu opens from
	 * the table, while tabFolderMenu is opened by the tab folder's toolbar button.
	 */
	private void createMenu(){
		// menu
		tabFolderMenu = new Menu(this);
		tableMenu = new Menu(this);

		createMenu(tabFolderMenu);
		createMenu(tableMenu);
		
		folderTable.setMenu(tableMenu);
	}
	
	private void createMenu(Menu menu){

		MenuItem selectAll = new MenuItem(menu, SWT.PUSH);
		selectAll.setText(Messages.getString("msg.selectall"));
		// Programmatic selection in SWT does not fire selection events, so after selectAll the
		// toolbar has to be refreshed explicitly.
		selectAll.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				folderTable.selectAll();
				refreshToolbar();
			}
		});

		new MenuItem(menu, SWT.SEPARATOR);

		final MenuItem newFolderItem = new MenuItem(menu, SWT.PUSH);
		newFolderItem.setText(Messages
				.getString("config.toolbar.adminfolderlistmanager.button.new"));
		newFolderItem.setImage(RessourceFactory
				.getRessourceIcon("New"));
		// This listener keeps the null folder it was built with, because the Show handler updates
		// only the edit listener's folder.
		EditFolderListener newFolderListener = new EditFolderListener(
				null);
		newFolderItem.addSelectionListener(newFolderListener);

		final MenuItem editFolderItem = new MenuItem(menu, SWT.PUSH);
		editFolderItem
				.setText(Messages
						.getString("config.toolbar.adminfolderlistmanager.button.edit"));
		editFolderItem.setImage(RessourceFactory
				.getRessourceIcon("Info"));
		// Declared final so the Show handler can set its folder to match the selection.
		final EditFolderListener editFolderListener = new EditFolderListener(
				null);
		editFolderItem.addSelectionListener(editFolderListener);

		final MenuItem deleteFolderItem = new MenuItem(menu, SWT.PUSH);
		deleteFolderItem
				.setText(Messages
						.getString("config.toolbar.adminfolderlistmanager.button.delete"));
		deleteFolderItem.setImage(RessourceFactory
				.getRessourceIcon("Delete"));
		DeleteFolderListener deleteFolderListener = new DeleteFolderListener();
		deleteFolderItem.addSelectionListener(deleteFolderListener);

		new MenuItem(menu, SWT.SEPARATOR);

		MenuItem refreshItem = new MenuItem(menu, SWT.PUSH);
		refreshItem
				.setText(Messages
						.getString("config.toolbar.adminfolderlistmanager.button.refresh"));
		refreshItem.setImage(RessourceFactory
				.getRessourceIcon("Reload"));
		refreshItem
				.addSelectionListener(new RefreshFolderListListener());
		
		// Runs every time the menu opens and recomputes each enabled state and listener target
		// from the current selection, so no target from a previous opening is left behind.
		menu.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event e) {
				
				List<HGFolder> folderList = new ArrayList<HGFolder>();
				for (TableItem item: folderTable.getSelection()){
					folderList.add((HGFolder)item.getData());
				}

				HGUserRight userRight = UserRightManager.getUserRight();

				newFolderItem.setEnabled(true);
				
				// With no selection, edit and delete are disabled and their targets are cleared.
				if (folderList.isEmpty()) {
					editFolderItem.setEnabled(false);
					editFolderListener.setFolder(null);

					deleteFolderItem.setEnabled(false);
					deleteFolderListener.setFolderList(null);
				} else if (folderList.size() == 1) {
					HGFolder folder = folderList.get(0);
					// Editing first requires the folder's repository to be known to the connected
					// user. A public folder (null user reference) then needs the
					// update-public-folder right; a private folder needs a repository right that
					// allows managing private folders.
					boolean editRight = ValvaLor.getHGBean().getUserConnectedBean()
							.getRepository(folder.getRepositoryRef()) != null;
					if (editRight) {
						if (folder.getUserRef() == null) {
							editRight = userRight.isUpdatePublicFolder();
						} else {
							HGUserRepositoryRight repositoryRight = UserRightManager
									.getRepositoryRight(folder
											.getRepositoryRef());
							editRight = repositoryRight != null
									&& repositoryRight.isManagedPrivateFolder();
						}
					}

					editFolderItem.setEnabled(editRight);
					editFolderListener.setFolder(folder);

					// A single folder can be deleted if the user may delete public folders or if
					// the folder is private.
					deleteFolderItem.setEnabled(userRight
							.isDeletePublicFolder()
							|| (folder.getUserRef() != null));
					deleteFolderListener.setFolderList(folderList);
				} else {
					editFolderItem.setEnabled(false);
					editFolderListener.setFolder(null);

					// Without the delete-public right, deletion is enabled only when every
					// selected folder is private. For example, with three selected folders, one of
					// them public, and no such right, the loop breaks and delete stays disabled.
					boolean deleteRight = userRight.isDeletePublicFolder();
					if (!deleteRight) {
						deleteRight = true;
						for (HGFolder folder : folderList) {
							if (folder.getUserRef() == null) {
								deleteRight = false;
								break;
							}
						}
					}
					deleteFolderItem.setEnabled(deleteRight);

					// The listener receives the list even when delete is disabled.
					deleteFolderListener.setFolderList(folderList);					
				}
			}
		});
	}
}
