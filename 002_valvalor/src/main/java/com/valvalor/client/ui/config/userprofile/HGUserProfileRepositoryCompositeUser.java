/*
 * Shows the connected user's repository rights as read-only controls. initData first copies the
 * user's global rights into five disabled check buttons. It then adds one table row per repository
 * in the connected user's list, inserted in name order, with six disabled check boxes placed in
 * columns 1 to 6. Each row's rights are a copy of the matching entry in the user's repository
 * right list, or null when there is none. The popup menu built by createMenu reads that per-row
 * data each time it opens, so it mirrors the single selected row while all its entries stay
 * disabled.
 */
package com.valvalor.client.ui.config.userprofile;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableItem;

/**
 * <code>HGUserProfileRepositoryCompositeUser</code> shows the repository rights of the
 * connected user, read-only.
 * 
 */
public class HGUserProfileRepositoryCompositeUser extends HGUserProfileRepositoryComposite {

	/**
	 * User repository right Constructor.
	 * 
	 * @param parent the parent composite.
	 * @param style the composite style.
	 */
	public HGUserProfileRepositoryCompositeUser(Composite parent, int style) {
		super(parent, style);
	}

	/**
	 * Empty override: wherever the superclass calls this hook, nothing is registered on the
	 * repository table for this read-only view.
	 */
	@Override
	protected void createRepositoryTableListener() {
		// No listener.
	}

	/**
	 * Global rights are filled before the rows. Because addRepositoryItem sorts on insert, the
	 * order of the repository list does not matter. An empty list leaves the table with no rows.
	 */
	@Override
	public void initData() {
		// User right.
		initUserRight();
		
		// Repository table.
		HGRepository repository = null;
		int i = 0;
		// The size and each element are read again through the connected user bean on every pass.
		for (; i < ValvaLor.getHGBean().getUserConnectedBean().getRepositoryList().size(); ++i) {
			// Create an item in the table.
			repository = ValvaLor.getHGBean().getUserConnectedBean().getRepositoryList().get(i);
			// Each call builds a complete row, including its embedded check buttons and its stored
			// data.
			this.addRepositoryItem(repository);
		}
	}
	
	/**
	 * Init user right info.
	 */
	private void initUserRight() {
		// The user may have no global right object. A default-constructed HGUserRight is then
		// used, so the getters below always have an object to read.
		HGUserRight userRight = ValvaLor.getHGBean().getUserConnectedBean().getUser().getUserRight();
		if (userRight == null) {
			userRight = new HGUserRight();
		}
				
		// Create repository.
		this.createRepositoryRightButton.setSelection(userRight.isCreateRepository());
		// Each button shows the flag but is disabled, so the value cannot be changed here. The
		// same pattern applies to the four buttons below.
		this.createRepositoryRightButton.setEnabled(false);
		
		// Import repository.
		this.importRepositoryRightButton.setSelection(userRight.isImportRepository());
		this.importRepositoryRightButton.setEnabled(false);
		
		// Update repository.
		this.updateRepositoryRightButton.setSelection(userRight.isUpdateRepository());
		this.updateRepositoryRightButton.setEnabled(false);
		
		// Delete repository.
		this.deleteRepositoryRightButton.setSelection(userRight.isDeleteRepository());
		this.deleteRepositoryRightButton.setEnabled(false);
				
		// Update repository user right.
		this.updateRepositoryUserRightButton.setSelection(userRight.isUpdateRepositoryRight());
		this.updateRepositoryUserRightButton.setEnabled(false);
	}
	
	/**
	 * Add a repository table item.
	 * @param aRepository a repository data.
	 */
	private void addRepositoryItem(HGRepository aRepository) {
		
		// The name is both the sort key and the text of column 0.
		String name = aRepository.getDescription().getName();
		
		// The row goes at the end unless an existing row's column 0 text compares greater than the
		// name (String.compareTo, case-sensitive). Example: rows "Alpha" and "Delta", with new
		// name "Beta", give pos 1. An equal name does not stop the loop, so it goes after the
		// existing equal rows.
		int pos = this.repositoryTable.getItemCount();
		for (int i = 0; i < this.repositoryTable.getItemCount(); ++i) {
			if (this.repositoryTable.getItem(i).getText(0).compareTo(name) > 0) {
				pos = i;
				break;
			}
		}
		
		// Inserting at pos keeps the rows sorted without a separate sort step.
		TableItem item = new TableItem(this.repositoryTable, SWT.NONE, pos);
		// Copy reference repository to use locally (for right access
		// refer to the same repository).
		HGUserRepositoryRight userRepositoryRight = this.initUserRepositoryRight(aRepository);
		
		item.setText(0, name);
		// The last argument is true only when the user has a right entry for this repository;
		// RepositoryUtils picks the 16-size image from it.
		item.setImage(0, RepositoryUtils.getImage("16", aRepository, userRepositoryRight != null));
		// Admin repository.
		TableEditor adminRightEditor = new TableEditor(this.repositoryTable);
		// The check box is a child of the table and is placed over cell 1 of the row by the
		// TableEditor.
		Button adminRightButton = new Button(this.repositoryTable, SWT.CHECK);
		// Packing first gives the button its natural size. That width is then used as the editor's
		// minimum, so the cell is never narrower than the box.
		adminRightButton.pack();
		adminRightEditor.minimumWidth = adminRightButton.getSize().x;
		adminRightEditor.horizontalAlignment = SWT.CENTER;
		// Columns 1 to 6 hold, in order: admin, store, update, delete, search, private folder. The
		// listeners that save column order use this same sequence.
		adminRightEditor.setEditor(adminRightButton, item, 1);
		
		// Store document.
		TableEditor storeDocRightEditor = new TableEditor(this.repositoryTable);
		Button storeDocRightButton = new Button(this.repositoryTable, SWT.CHECK);
		storeDocRightButton.pack();
		storeDocRightEditor.minimumWidth = storeDocRightButton.getSize().x;
		storeDocRightEditor.horizontalAlignment = SWT.CENTER;
		storeDocRightEditor.setEditor(storeDocRightButton, item, 2);
		
		// Update document.
		TableEditor updateDocRightEditor = new TableEditor(this.repositoryTable);
		Button updateDocRightButton = new Button(this.repositoryTable, SWT.CHECK);
		updateDocRightButton.pack();
		updateDocRightEditor.minimumWidth = updateDocRightButton.getSize().x;
		updateDocRightEditor.horizontalAlignment = SWT.CENTER;
		updateDocRightEditor.setEditor(updateDocRightButton, item, 3);
		
		// Delete document.
		TableEditor deleteDocRightEditor = new TableEditor(this.repositoryTable);
		Button deleteDocRightButton = new Button(this.repositoryTable, SWT.CHECK);
		deleteDocRightButton.pack();
		deleteDocRightEditor.minimumWidth = deleteDocRightButton.getSize().x;
		deleteDocRightEditor.horizontalAlignment = SWT.CENTER;
		deleteDocRightEditor.setEditor(deleteDocRightButton, item, 4);
		
		// Search document.
		TableEditor searchDocRightEditor = new TableEditor(this.repositoryTable);
		Button searchDocRightButton = new Button(this.repositoryTable, SWT.CHECK);
		searchDocRightButton.pack();
		searchDocRightEditor.minimumWidth = searchDocRightButton.getSize().x;
		searchDocRightEditor.horizontalAlignment = SWT.CENTER;
		searchDocRightEditor.setEditor(searchDocRightButton, item, 5);
		
		// Private folder.
		TableEditor privateFolderRightEditor = new TableEditor(this.repositoryTable);
		Button privateFolderButton = new Button(this.repositoryTable, SWT.CHECK);
		privateFolderButton.pack();
		privateFolderRightEditor.minimumWidth = privateFolderButton.getSize().x;
		privateFolderRightEditor.horizontalAlignment = SWT.CENTER;
		privateFolderRightEditor.setEditor(privateFolderButton, item, 6);		
		
		// Data for cell editor.
		item.setData("repository", aRepository);
		// The key "userRepositoryRight" is read back by the popup menu listener, so both places
		// must use the same string. A null value marks a repository with no association.
		item.setData("userRepositoryRight", userRepositoryRight);
		item.setData("adminRightButton", adminRightButton);
		item.setData("storeDocRightButton", storeDocRightButton);
		item.setData("updateDocRightButton", updateDocRightButton);
		item.setData("deleteDocRightButton", deleteDocRightButton);
		item.setData("searchDocRightButton", searchDocRightButton);
		item.setData("privateFolderRightButton", privateFolderButton);
				
		// With no matching right entry, every box is cleared as well as disabled, so the row shows
		// no rights.
		if (userRepositoryRight == null) {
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
			
			privateFolderButton.setSelection(false);	
			privateFolderButton.setEnabled(false);
		}
		else {
			// The copied flags are shown, but the boxes stay disabled in this branch too.
			adminRightButton.setSelection(userRepositoryRight.isAdminRepository());
			adminRightButton.setEnabled(false);
			
			storeDocRightButton.setSelection(userRepositoryRight.isStoreDocument());
			storeDocRightButton.setEnabled(false);
			
			updateDocRightButton.setSelection(userRepositoryRight.isUpdateDocument());
			updateDocRightButton.setEnabled(false);
			
			deleteDocRightButton.setSelection(userRepositoryRight.isDeleteDocument());
			deleteDocRightButton.setEnabled(false);
			
			searchDocRightButton.setSelection(userRepositoryRight.isSearchDocument());
			searchDocRightButton.setEnabled(false);
			
			privateFolderButton.setSelection(userRepositoryRight.isManagedPrivateFolder());
			privateFolderButton.setEnabled(false);
		}
	}
	
	/**
	 * Init repository user right.
	 * @param aRepository the repository.
	 * @return the user repository right or null if the repository is not associated.
	 */
	HGUserRepositoryRight initUserRepositoryRight(HGRepository aRepository) {
		// Scans the connected user's repository right list and stops at the first entry whose
		// repository id equals this repository's id (equals, not ==). Returns null if no entry
		// matches.
		HGUserRepositoryRight res = null;
		
		for (HGUserRepositoryRight aRight : ValvaLor.getHGBean().getUserConnectedBean().getUser().getRepositoryRightList()) {
			if (aRight.getRepositoryRef().getId().equals(aRepository.getRef().getId())) {
				// A new object is built rather than the list entry being returned, so changes to
				// the row's copy leave the bean's entry untouched.
				res = new HGUserRepositoryRight();
				// The reference is taken from aRepository, not from the matched entry; only the
				// six flags are copied from the entry.
				res.setRepositoryRef(aRepository.getRef());
				res.setAdminRepository(aRight.isAdminRepository());
				res.setStoreDocument(aRight.isStoreDocument());
				res.setUpdateDocument(aRight.isUpdateDocument());
				res.setDeleteDocument(aRight.isDeleteDocument());
				res.setSearchDocument(aRight.isSearchDocument());
				res.setManagedPrivateFolder(aRight.isManagedPrivateFolder());
				break;
			}
		}
		
		return res;
	}
	
	@Override
	protected void createMenu() {
		// The menu's parent is this composite, but it is attached to the table further down, so it
		// opens over the table rows.
		Menu popup = new Menu(this);
		
		// Repository access right.
		final MenuItem accessRightItem = new MenuItem(popup, SWT.CHECK);
		// Labels come from the message bundle and icons are looked up by name. Separators split
		// the menu into access, admin, document, search and folder groups.
		accessRightItem.setText(Messages.getString("config.adminuser.column.repository"));
		accessRightItem.setImage(RessourceFactory
				.getRessourceIcon("Repository_Online"));
		
		new MenuItem(popup, SWT.SEPARATOR);
		
		// Admin repository.
		final MenuItem adminRightItem = new MenuItem(popup, SWT.CHECK);
		adminRightItem.setText(Messages.getString("config.adminuser.column.adminright"));
		adminRightItem.setImage(RessourceFactory
				.getRessourceIcon("AdminRight"));
		
		new MenuItem(popup, SWT.SEPARATOR);
		
		// Store document.
		final MenuItem storeDocRightItem = new MenuItem(popup, SWT.CHECK);
		storeDocRightItem.setText(Messages.getString("config.adminuser.column.storedocright"));
		storeDocRightItem.setImage(RessourceFactory
				.getRessourceIcon("New"));
		
		// Update document.
		final MenuItem updateDocRightItem = new MenuItem(popup, SWT.CHECK);
		updateDocRightItem.setText(Messages
				.getString("config.adminuser.column.updatedocright"));
		updateDocRightItem.setImage(RessourceFactory
				.getRessourceIcon("Info"));
		
		// Delete document.
		final MenuItem deleteDocRightItem = new MenuItem(popup, SWT.CHECK);
		deleteDocRightItem.setText(Messages
				.getString("config.adminuser.column.deletedocright"));
		deleteDocRightItem.setImage(RessourceFactory
				.getRessourceIcon("Delete"));
		
		new MenuItem(popup, SWT.SEPARATOR);
		
		// Search document.
		final MenuItem searchDocRightItem = new MenuItem(popup, SWT.CHECK);
		searchDocRightItem.setText(Messages
				.getString("config.adminuser.column.searchdocright"));
		searchDocRightItem.setImage(RessourceFactory
				.getRessourceIcon("DocumentFind"));
		
		new MenuItem(popup, SWT.SEPARATOR);
		
		// Private folder.
		final MenuItem privateFolderRightItem = new MenuItem(popup, SWT.CHECK);
		privateFolderRightItem.setText(Messages
				.getString("config.adminuser.column.privatefolder"));
		privateFolderRightItem.setImage(RessourceFactory
				.getRessourceIcon("Folder_Private"));
		
		// Right-clicking in the table now opens this menu.
		this.repositoryTable.setMenu(popup);
		
		// Refresh the menu state each time it is shown.
		popup.addListener(SWT.Show, new Listener() {
			// Runs each time the menu is about to show, so the check states follow the current
			// selection rather than the state when the menu was built.
			public void handleEvent(Event event) {
				TableItem[] selection = repositoryTable.getSelection();
				// The menu reflects a row only when exactly one row is selected. Zero or several
				// selected rows give the all-cleared case.
				boolean uniqueSelection = (selection.length == 1);
				
				TableItem item = (uniqueSelection) ? selection[0] : null;
				// Reads back the copy stored by addRepositoryItem. It is null for a row with no
				// association, or when the selection is not single.
				HGUserRepositoryRight userRepositoryRight = (HGUserRepositoryRight) ((uniqueSelection) ? item
						.getData("userRepositoryRight") : null);
				
				// Rights are read-only: every item stays disabled.
				accessRightItem.setEnabled(false);
				// Every item is disabled in all cases; the menu only displays state.
				adminRightItem.setEnabled(false);
				storeDocRightItem.setEnabled(false);
				updateDocRightItem.setEnabled(false);
				deleteDocRightItem.setEnabled(false);
				searchDocRightItem.setEnabled(false);
				privateFolderRightItem.setEnabled(false);
				
				// No single row is selected, so nothing is checked.
				if (uniqueSelection == false) {
					accessRightItem.setSelection(false);
					adminRightItem.setSelection(false);
					storeDocRightItem.setSelection(false);
					updateDocRightItem.setSelection(false);
					deleteDocRightItem.setSelection(false);
					searchDocRightItem.setSelection(false);
					privateFolderRightItem.setSelection(false);
				}
				else if (userRepositoryRight != null) {
					// A stored right means the user has access to this repository, so the access
					// item is checked and the others copy the six flags.
					accessRightItem.setSelection(true);
					adminRightItem.setSelection(userRepositoryRight.isAdminRepository());
					storeDocRightItem.setSelection(userRepositoryRight.isStoreDocument());
					updateDocRightItem.setSelection(userRepositoryRight.isUpdateDocument());
					deleteDocRightItem.setSelection(userRepositoryRight.isDeleteDocument());
					searchDocRightItem.setSelection(userRepositoryRight.isSearchDocument());
					privateFolderRightItem.setSelection(userRepositoryRight.isManagedPrivateFolder());
				}
				else {
					// One row is selected, but the user has no right entry for that repository.
					accessRightItem.setSelection(false);
					adminRightItem.setSelection(false);
					storeDocRightItem.setSelection(false);
					updateDocRightItem.setSelection(false);
					deleteDocRightItem.setSelection(false);
					searchDocRightItem.setSelection(false);
					privateFolderRightItem.setSelection(false);
				}
			}
		});
	}
}
