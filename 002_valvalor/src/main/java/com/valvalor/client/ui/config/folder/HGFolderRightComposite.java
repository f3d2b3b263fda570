/*
 * Shows, in a checkable SWT table, which users may access a folder and which of them administer
 * it, and keeps each row in line with that user's right on the folder's repository. Each row
 * carries its state as item data under the keys folderRight, connectedUser, adminRightButton and
 * repositoryRight. initUserFlag reads these keys to set the row's check, the admin checkbox drawn
 * in column 1 and the repository cell in column 2. initData must run after construction to fill
 * the rows with first set true, and later calls with first false refresh the rows for a new
 * repository or public flag. The check box, the admin checkbox and the context menu all edit the
 * HGFolderRight objects in place and mark the enclosing HGFolderComposite as changed, and
 * getUserRightList returns those same objects.
 */
package com.valvalor.client.ui.config.folder;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.folder.listener.AdminUserFolderTableControlListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.RepositoryUtils;
import com.valvalor.client.ui.utils.data.UserUtils;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.right.HGFolderRight;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.repository.pub.objects.right.HGRepositoryRight;
import com.valvalor.srv.user.pub.objects.user.HGUserFolderRight;

import java.util.ArrayList;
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

public class HGFolderRightComposite extends Composite {

	/**
	 * Folder being edited; it may be null, in which case rights are loaded for a null ref and new
	 * rights get a null folder ref.
	 */
	HGFolder folder = null;
	/**
	 * Set only by initData; while repository is null or publicFolder is false, initUserFlag leaves
	 * rows untouched and getUserRightList returns an empty list.
	 */
	private HGRepository repository = null;
	private boolean publicFolder = false;
	private Composite mainComposite = null;
	/**
	 * One row per user; SWT.SINGLE means the menu actions and the menu Show handler see at most
	 * one selected item.
	 */
	Table userTable = null;

	/**
	 * Builds the widgets only; the table stays empty until initData is called.
	 */
	public HGFolderRightComposite(final Composite parent, final int style, final HGFolder aFolder) {
		super(parent, style);
		this.folder = aFolder;

		initialize();
	}

	/**
	 * Assumes this composite sits two levels below an HGFolderComposite; any other parent chain
	 * throws ClassCastException here, which every change handler would reach.
	 */
	HGFolderComposite getEditInterface() {
		return (HGFolderComposite) getParent().getParent();
	}

	private void initialize() {
		createMainComposite();
		createUserGroup();
		// The menu is created last because it attaches to userTable, which createUserGroup must
		// have built.
		createMenu();

		final GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.numColumns = 1;
		gridLayout.horizontalSpacing = 0;
		// One column with no margins or spacing, so mainComposite fills this composite.
		setLayout(gridLayout);

	}

	private void createMainComposite() {

		final GridLayout gridLayout3 = new GridLayout();
		gridLayout3.makeColumnsEqualWidth = false;
		gridLayout3.marginWidth = 5;
		gridLayout3.marginHeight = 0;
		gridLayout3.numColumns = 1;
		gridLayout3.verticalSpacing = 15;
		gridLayout3.horizontalSpacing = 15;
		gridLayout3.marginTop = 5;

		final GridData layoutData = new GridData();
		layoutData.verticalAlignment = SWT.FILL;
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;

		// DOUBLE_BUFFERED paints off-screen first, which reduces flicker while the table and its
		// embedded buttons repaint.
		mainComposite = new Composite(this, SWT.DOUBLE_BUFFERED);
		mainComposite.setLayout(gridLayout3);
		mainComposite.setLayoutData(layoutData);
	}

	private void createUserGroup() {

		final GridLayout gridLayout = new GridLayout();
		gridLayout.makeColumnsEqualWidth = false;
		gridLayout.marginWidth = 20;
		gridLayout.marginHeight = 8;
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 5;
		gridLayout.horizontalSpacing = 2;
		final GridData layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment = GridData.FILL;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;

		// Create Generic Group
		final Group userGroup = new Group(mainComposite, RessourceFactory.getGroupStyle());
		userGroup.setText(Messages.getString("config.adminfolder.info.title.user")); //$NON-NLS-1$

		userGroup.setLayout(gridLayout);
		userGroup.setLayoutData(layoutData);

		// Per-user table settings give the saved width and position of each column below.
		final HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();

		final GridData tableData = new GridData();
		tableData.horizontalAlignment = GridData.FILL;
		tableData.verticalAlignment = GridData.FILL;
		tableData.grabExcessHorizontalSpace = true;
		tableData.grabExcessVerticalSpace = true;

		// SWT.CHECK gives every row the access check box handled by the Selection listener below.
		userTable = new Table(userGroup, SWT.SINGLE | SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);
		userTable.setHeaderVisible(true);
		userTable.setLinesVisible(false);

		userTable.setLayoutData(tableData);

		// Column 0 holds the user id and the access check; each column is tagged with its
		// HGColumnType and gets an AdminUserFolderTableControlListener, which SWT calls when the
		// column is moved or resized.
		TableColumn column = new TableColumn(userTable, SWT.LEFT);
		column.setData(HGColumnType.ADMIN_FOLDERUSER_TABLE_ACCESS);
		column.setText(Messages.getString("config.adminuser.column.folder"));
		column.setToolTipText(Messages.getString("config.adminuser.column.folder"));
		column.setWidth(config.getTableColumnSize(HGTableType.ADMIN_FOLDERUSER_TABLE, HGColumnType.ADMIN_FOLDERUSER_TABLE_ACCESS));
		column.setMoveable(true);
		column.addControlListener(new AdminUserFolderTableControlListener(userTable, column));

		// Column 1 hosts the admin checkbox that addUserItem places with a TableEditor; it shows
		// only an icon and cannot be resized, so its width stays the configured one.
		column = new TableColumn(userTable, SWT.CENTER);
		column.setData(HGColumnType.ADMIN_FOLDERUSER_TABLE_ADMIN);
		column.setImage(RessourceFactory.getRessourceImage("16", "AdminRight.png"));
		column.setToolTipText(Messages.getString("config.adminuser.column.folderadminright"));
		column.setWidth(config.getTableColumnSize(HGTableType.ADMIN_FOLDERUSER_TABLE, HGColumnType.ADMIN_FOLDERUSER_TABLE_ADMIN));
		column.setMoveable(true);
		column.setResizable(false);
		column.addControlListener(new AdminUserFolderTableControlListener(userTable, column));

		// Column 2 shows the repository name and an image reflecting the user's repository right,
		// both set in initUserFlag.
		column = new TableColumn(userTable, SWT.LEFT);
		column.setData(HGColumnType.ADMIN_FOLDERUSER_TABLE_REPOSITORY);
		column.setText(Messages.getString("config.adminuser.column.folderrepository"));
		column.setWidth(config.getTableColumnSize(HGTableType.ADMIN_FOLDERUSER_TABLE, HGColumnType.ADMIN_FOLDERUSER_TABLE_REPOSITORY));
		column.setMoveable(true);
		column.setResizable(true);
		column.addControlListener(new AdminUserFolderTableControlListener(userTable, column));

		// The three saved positions are given in column creation order; SWT rejects the array with
		// IllegalArgumentException unless it is a permutation of 0, 1 and 2.
		final int[] tableOrder = { config.getTableColumnOrder(HGTableType.ADMIN_FOLDERUSER_TABLE, HGColumnType.ADMIN_FOLDERUSER_TABLE_ACCESS),
				config.getTableColumnOrder(HGTableType.ADMIN_FOLDERUSER_TABLE, HGColumnType.ADMIN_FOLDERUSER_TABLE_ADMIN),
				config.getTableColumnOrder(HGTableType.ADMIN_FOLDERUSER_TABLE, HGColumnType.ADMIN_FOLDERUSER_TABLE_REPOSITORY) };
		userTable.setColumnOrder(tableOrder);

		userTable.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// Only check-box toggles are handled; other selection events on the table are
				// ignored.
				if (event.detail == SWT.CHECK && event.item != null) {
					// The editor is marked changed even when the toggle is reverted below.
					getEditInterface().setChangeRightFolder();

					final TableItem item = (TableItem) event.item;

					final boolean updateRight = UserRightManager.getUserRight().isUpdatePublicFolderRight();
					final HGFolderRight folderRight = (HGFolderRight) item.getData("folderRight");
					final Boolean connectedUser = (Boolean) item.getData("connectedUser");

					// A toggle is kept only with the update-public-folder-right permission, on a
					// row other than the connected user's, for a user who is not a user admin;
					// otherwise the check is flipped back, because SWT has already toggled it.
					if (updateRight && !connectedUser && !folderRight.isUserAdmin()) {
						if (item.getChecked()) {
							// Checking grants access with a fresh HGUserFolderRight bound to this
							// folder; unchecking drops the folder right entirely.
							final HGUserFolderRight right = new HGUserFolderRight();
							right.setFolderRef(folder != null ? folder.getRef() : null);
							folderRight.setUserFolderRight(right);
						} else {
							folderRight.setUserFolderRight(null);
						}
					} else {
						item.setChecked(!item.getChecked());
					}

					// Re-syncs the row, so a right just granted is removed again and the check
					// cleared when the user has no usable repository right.
					initUserFlag(item);
				}
			}
		});
	}

	/**
	 * Stores the repository and public flag that initUserFlag and getUserRightList depend on, then
	 * either builds the rows or recomputes each row's repository right.
	 */
	public void initData(final boolean first, final HGRepository aRepository, final boolean aPublic) {
		this.repository = aRepository;
		this.publicFolder = aPublic;

		// Repository rights are fetched only for a public folder with a repository; otherwise the
		// list stays empty and each row gets a null repositoryRight.
		List<HGRepositoryRight> repositoryRight = new ArrayList<>();
		if (repository != null && publicFolder) {
			final HGConfigUniverseAction action = new HGConfigUniverseAction();
			repositoryRight = action.getRepositoryRight(repository.getRef());
		}

		// Rows are appended to whatever the table already holds; nothing is cleared first.
		if (first) {
			final HGConfigUniverseAction action = new HGConfigUniverseAction();

			for (final HGFolderRight right : action.getFolderRight(folder != null ? folder.getRef() : null)) {
				addUserItem(right, repositoryRight);
			}
		} else {
			// A refresh keeps the rows and their folder rights, but initUserFlag may drop folder
			// rights the new repository no longer backs, so the editor is marked changed.
			for (final TableItem item : userTable.getItems()) {
				if (item != null) {
					updateUserItem(item, repositoryRight);
				}
			}

			getEditInterface().setChangeRightFolder();
		}

		// The user-right tab is enabled only when both a repository and the public flag are set.
		getEditInterface().enableUserRightTabFolder(repository != null && publicFolder);
	}

	/**
	 * Matches the row's user id against each repository right's user id; the first match wins, and
	 * null is returned when the row has no folderRight or the user has no entry.
	 */
	private HGRepositoryRight getRepositoryRight(final TableItem item, final List<HGRepositoryRight> listRepositoryRight) {
		final HGFolderRight folderRight = (HGFolderRight) item.getData("folderRight");
		if (folderRight == null) {
			return null;
		}

		final String userRef = folderRight.getUserRef().getId();
		for (final HGRepositoryRight repositoryRight : listRepositoryRight) {
			if (userRef.equals(repositoryRight.getUserRef().getId())) {
				return repositoryRight;
			}
		}
		return null;
	}

	/**
	 * Adds one row for a user's folder right, embeds its admin checkbox, stores the row state as
	 * item data and syncs the row.
	 */
	private void addUserItem(final HGFolderRight right, final List<HGRepositoryRight> listRepositoryRight) {
		final TableItem item = new TableItem(userTable, SWT.NONE);
		// Compares user ids with the logged-in user; that user's row is refused by the check
		// handler and by most menu actions.
		final boolean connectedUser = ValvaLor.getHGBean().getUserConnectedBean().getUser().getUserRef().getId().equals(right.getUserRef().getId());

		item.setText(0, right.getUserRef().getId());
		item.setImage(0, UserUtils.getImage16(right.isUserAdmin(), connectedUser, true));

		final TableEditor editor = new TableEditor(userTable);

		// The checkbox is a child of the table placed over column 1 by the editor; its packed
		// width becomes the editor's minimum width so the editor is at least as wide as the
		// button.
		final Button adminRightButton = new Button(userTable, SWT.CHECK);
		adminRightButton.pack();
		editor.minimumWidth = adminRightButton.getSize().x;
		editor.horizontalAlignment = SWT.CENTER;
		editor.setEditor(adminRightButton, item, 1);

		// Mise en mémoire
		item.setData("folderRight", right);
		item.setData("connectedUser", new Boolean(connectedUser));
		item.setData("adminRightButton", adminRightButton);
		// Needs folderRight already stored, since getRepositoryRight reads it back from the item;
		// initUserFlag then reads all four keys.
		item.setData("repositoryRight", getRepositoryRight(item, listRepositoryRight));

		initUserFlag(item);

		adminRightButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(final SelectionEvent e) {
			}

			@Override
			public void widgetSelected(final SelectionEvent e) {
				getEditInterface().setChangeRightFolder();

				final HGFolderRight folderRight = (HGFolderRight) item.getData("folderRight");
				// The admin flag is written only when the user already has folder access;
				// otherwise the click leaves the model unchanged.
				if (folderRight != null && folderRight.getUserFolderRight() != null) {
					folderRight.getUserFolderRight().setAdminFolder(adminRightButton.getSelection());
				}
			}
		});
	}

	/**
	 * Keeps the row's folder right and replaces only its repository right before re-syncing.
	 */
	private void updateUserItem(final TableItem item, final List<HGRepositoryRight> listRepositoryRight) {
		item.setData("repositoryRight", getRepositoryRight(item, listRepositoryRight));

		initUserFlag(item);
	}

	/**
	 * Derives the row's check, admin checkbox and repository cell from its item data, and removes
	 * a folder right that the repository right does not support.
	 */
	void initUserFlag(final TableItem item) {

		// Without both a public folder and a repository, the row is left exactly as it is.
		if (!publicFolder || repository == null) {
			return;
		}

		final boolean updateRight = UserRightManager.getUserRight().isUpdatePublicFolderRight();

		final HGFolderRight folderRight = (HGFolderRight) item.getData("folderRight");
		final HGRepositoryRight repositoryRight = (HGRepositoryRight) item.getData("repositoryRight");
		final Boolean connectedUser = (Boolean) item.getData("connectedUser");
		final Button adminRightButton = (Button) item.getData("adminRightButton");

		// The repository right counts when the user administers the repository or holds a user
		// repository right; a missing entry counts as no right.
		boolean repositoryRightOK = false;

		if (repositoryRight != null) {

			if (repositoryRight.isUserAdmin()) {
				repositoryRightOK = true;
			} else if (repositoryRight.getUserRepositoryRight() != null) {
				repositoryRightOK = true;
			}
		}

		item.setText(2, repository.getDescription().getName());
		item.setImage(2, RepositoryUtils.getImage("16", repository, repositoryRightOK));

		// When execution reaches this point, a user admin is shown checked with a selected but
		// disabled admin checkbox, whatever the folder right holds.
		if (folderRight.isUserAdmin()) {
			item.setChecked(true);
			adminRightButton.setSelection(true);
			adminRightButton.setEnabled(false);
		} else {
			if (folderRight != null && folderRight.getUserFolderRight() != null) {

				// Example: a user whose repository entry is null, or who has neither repository
				// flag, loses the folder right here, so the row ends unchecked with a cleared,
				// disabled checkbox.
				if (!repositoryRightOK) {
					folderRight.setUserFolderRight(null);
				}
			}

			if (folderRight != null && folderRight.getUserFolderRight() != null) {

				item.setChecked(true);
				adminRightButton.setSelection(folderRight.getUserFolderRight().isAdminFolder());
				// The checkbox can be changed only with the update permission and not on the
				// connected user's own row.
				adminRightButton.setEnabled(updateRight && !connectedUser);

			} else {
				item.setChecked(false);

				adminRightButton.setSelection(false);
				adminRightButton.setEnabled(false);
			}
		}
	}

	/**
	 * Builds the table's context menu with four actions; the Show handler below enables each
	 * action from the single selected row.
	 */
	private void createMenu() {

		final Menu userMenu = new Menu(this);

		// Grants access and folder admin together, creating the folder right if it is missing.
		MenuItem selectItem = new MenuItem(userMenu, SWT.PUSH);
		selectItem.setText(Messages.getString("config.adminuser.button.allright"));
		selectItem.setImage(RessourceFactory.getRessourceIcon("Ok"));
		selectItem.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(final SelectionEvent arg0) {

			}

			@Override
			public void widgetSelected(final SelectionEvent arg0) {
				for (final TableItem item : userTable.getSelection()) {
					if (item != null) {
						getEditInterface().setChangeRightFolder();
						item.setChecked(true);

						final HGFolderRight folderRight = (HGFolderRight) item.getData("folderRight");
						if (folderRight.getUserFolderRight() == null) {
							final HGUserFolderRight right = new HGUserFolderRight();
							right.setFolderRef(folder != null ? folder.getRef() : null);
							folderRight.setUserFolderRight(right);
						}

						folderRight.getUserFolderRight().setAdminFolder(true);

						initUserFlag(item);
					}
				}
			}
		});

		// Removes the folder right, which also discards its admin flag.
		MenuItem unselectItem = new MenuItem(userMenu, SWT.PUSH);
		unselectItem.setText(Messages.getString("config.adminuser.button.noright"));
		unselectItem.setImage(RessourceFactory.getRessourceIcon("Cancel"));
		unselectItem.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(final SelectionEvent arg0) {

			}

			@Override
			public void widgetSelected(final SelectionEvent arg0) {
				for (final TableItem item : userTable.getSelection()) {
					if (item != null) {
						getEditInterface().setChangeRightFolder();
						item.setChecked(false);

						final HGFolderRight folderRight = (HGFolderRight) item.getData("folderRight");
						if (folderRight.getUserFolderRight() != null) {
							folderRight.setUserFolderRight(null);
						}

						initUserFlag(item);
					}
				}
			}
		});

		new MenuItem(userMenu, SWT.SEPARATOR);

		// Toggles access from the row's current check: grants a new right when unchecked and drops
		// it when checked.
		final MenuItem accessRightItem = new MenuItem(userMenu, SWT.CHECK);
		accessRightItem.setText(Messages.getString("config.adminuser.column.folder"));
		accessRightItem.setImage(RessourceFactory.getRessourceIcon("Folder_Public"));
		accessRightItem.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(final SelectionEvent arg0) {

			}

			@Override
			public void widgetSelected(final SelectionEvent arg0) {
				for (final TableItem item : userTable.getSelection()) {
					if (item != null) {
						getEditInterface().setChangeRightFolder();

						final HGFolderRight folderRight = (HGFolderRight) item.getData("folderRight");
						if (!item.getChecked()) {
							item.setChecked(true);

							if (folderRight.getUserFolderRight() == null) {
								final HGUserFolderRight right = new HGUserFolderRight();
								right.setFolderRef(folder != null ? folder.getRef() : null);
								folderRight.setUserFolderRight(right);
							}

						} else {
							item.setChecked(false);
							if (folderRight.getUserFolderRight() != null) {
								folderRight.setUserFolderRight(null);
							}
						}

						initUserFlag(item);
					}
				}
			}
		});

		new MenuItem(userMenu, SWT.SEPARATOR);

		// Flips the admin flag; for a user without folder access it changes nothing in the model.
		final MenuItem adminRightItem = new MenuItem(userMenu, SWT.CHECK);
		adminRightItem.setText(Messages.getString("config.adminuser.column.folderadminright"));
		adminRightItem.setImage(RessourceFactory.getRessourceIcon("AdminRight"));
		adminRightItem.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(final SelectionEvent arg0) {

			}

			@Override
			public void widgetSelected(final SelectionEvent arg0) {
				for (final TableItem item : userTable.getSelection()) {
					if (item != null) {

						getEditInterface().setChangeRightFolder();

						final HGFolderRight folderRight = (HGFolderRight) item.getData("folderRight");

						if (folderRight.getUserFolderRight() != null) {
							folderRight.getUserFolderRight().setAdminFolder(!folderRight.getUserFolderRight().isAdminFolder());
						}

						initUserFlag(item);
					}
				}
			}
		});

		userTable.setMenu(userMenu);

		// Recomputed each time the menu opens, so the enabled and checked states follow the
		// currently selected row.
		userMenu.addListener(SWT.Show, new Listener() {

			@Override
			public void handleEvent(final Event event) {

				final TableItem[] selection = userTable.getSelection();

				// With no row selected, or more than one, every action is disabled and shown
				// unchecked.
				if (selection.length != 1) {
					selectItem.setEnabled(false);
					unselectItem.setEnabled(false);

					accessRightItem.setEnabled(false);
					accessRightItem.setSelection(false);

					adminRightItem.setEnabled(false);
					adminRightItem.setSelection(false);
				} else {
					final boolean updateRight = UserRightManager.getUserRight().isUpdatePublicFolderRight();

					final TableItem item = selection[0];
					final HGFolderRight folderRight = (HGFolderRight) item.getData("folderRight");
					final HGUserFolderRight right = folderRight.getUserFolderRight();
					final Boolean connectedUser = (Boolean) item.getData("connectedUser");

					if (folderRight.isUserAdmin()) {

						selectItem.setEnabled(false);
						unselectItem.setEnabled(false);

						accessRightItem.setEnabled(false);
						accessRightItem.setSelection(true);

						adminRightItem.setEnabled(false);
						adminRightItem.setSelection(true);
					} else {
						final HGRepositoryRight repositoryRight = (HGRepositoryRight) item.getData("repositoryRight");

						boolean repositoryRightOK = false;

						if (repositoryRight != null) {
							if (repositoryRight.isUserAdmin()) {
								repositoryRightOK = true;
							} else if (repositoryRight.getUserRepositoryRight() != null) {
								repositoryRightOK = true;
							}
						}

						// The grant-all action does not exclude the connected user's row, unlike
						// the other three actions.
						selectItem.setEnabled(updateRight && repositoryRightOK);
						unselectItem.setEnabled(updateRight && repositoryRightOK && !connectedUser);

						accessRightItem.setEnabled(updateRight && repositoryRightOK && !connectedUser);

						// The admin action is enabled only when access exists, since its handler
						// needs a folder right to flip.
						if (right != null) {
							accessRightItem.setSelection(true);

							adminRightItem.setEnabled(updateRight && repositoryRightOK && !connectedUser);
							adminRightItem.setSelection(right.isAdminFolder());
						} else {
							accessRightItem.setSelection(false);
							adminRightItem.setEnabled(false);
							adminRightItem.setSelection(false);
						}
					}
				}
			}
		});
	}

	/**
	 * Returns the folder right of every row that has one, as the same objects the table edits, or
	 * an empty list for a non-public folder.
	 */
	public List<HGFolderRight> getUserRightList() {

		final List<HGFolderRight> result = new ArrayList<>();

		if (!publicFolder) {
			return result;
		}

		for (final TableItem item : userTable.getItems()) {
			if (item != null) {
				final HGFolderRight folderRight = (HGFolderRight) item.getData("folderRight");
				if (folderRight != null) {
					// A user admin's explicit folder right is cleared on the stored object itself,
					// so the row's model changes too and not only the result.
					if (folderRight.isUserAdmin()) {
						folderRight.setUserFolderRight(null);
					}

					result.add(folderRight);
				}
			}
		}

		return result;
	}
}
