/*
 * Edits one user, or creates one when the given user is null, in a tab folder with information,
 * repository-rights and folder-rights tabs above a validate/cancel bar. Each tab composite loads
 * its own data in initData and later writes into a fresh HGUser in getModifyUser. The change flag
 * and the validate/cancel buttons stay in step through setChange, cancelChange and validateChange.
 * Validation either creates or updates the user through HGConfigUniverseAction. The selected tab
 * is stored in the connected user's config so that it is restored the next time this composite
 * opens.
 */
package com.valvalor.client.ui.config.adminuser;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGConfigUniverseBean;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.adminuser.listener.UserTabFolderSelectListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.data.UserUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.swt.ValidateCancelComposite;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUser;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class HGUserComposite extends Composite implements HGEditInterface {
	/**
	 * Null means a new user is being created; every tab composite receives this same reference.
	 */
	private HGUser user = null;

	private CTabFolder folder = null;
	private ValidateCancelComposite validateCancelComposite = null;
	private HGUserInformationComposite informationComposite = null;
	private HGUserRepositoryComposite repositoryComposite = null;
	private HGUserFolderComposite folderComposite = null;
	/**
	 * True while there are unsaved edits; it mirrors the enabled state of the validate/cancel
	 * buttons.
	 */
	private boolean change = false;

	public HGUserComposite(Composite parent, int style, HGUser user) {
		super(parent, style);
		this.user = user;
		// A new user starts out dirty, so the validate/cancel buttons are enabled right away.
		if (user == null) {
			change = true;
		}
		initialize();
		initData();
		validateCancelComposite.enableValidateCancel(change);
		// New users always open on the information tab; existing users reopen on the tab last
		// stored in the config.
		if (user == null) {
			tabFolderSelect(HGColumnType.ADMIN_USER_TABFOLDER_INFO, true);
		} else {
			HGColumnType type = ValvaLor.getHGBean().getUserConnectedBean()
					.getConfig()
					.getTabFolderColumnSelected(
							HGTableType.ADMIN_USER_TABFOLDER);
			tabFolderSelect(type, true);
		}
		// Runs after all widgets are built, so the registered UI is complete.
		new HGActionCommon().registerEditUI(this);
	}

	private void initialize() {
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		folder = new CTabFolder(this, SWT.FLAT | SWT.BORDER);
		folder.setLayoutData(data);
		folder.addSelectionListener(new UserTabFolderSelectListener(folder));
		folder.setSimple(false);
		RessourceFactory.setTabFolderBackground(folder);

		// Tabs are added in the order information, repository rights, folder rights;
		// tabFolderSelect relies on these indexes 0, 1 and 2.
		CTabItem tabInfo = new CTabItem(folder, SWT.NONE);
		tabInfo.setText("  "
				+ Messages.getString("config.adminuser.tab.info") + "  ");
		tabInfo.setToolTipText(Messages
				.getString("config.adminuser.tab.info.tooltip"));
		tabInfo.setImage(UserUtils.getImage16(user, false, true));
		informationComposite = new HGUserInformationComposite(folder, 0, user);
		tabInfo.setControl(informationComposite);

		CTabItem tabRepository = new CTabItem(folder, SWT.NONE);
		tabRepository.setText("  "
				+ Messages.getString("config.adminuser.tab.repositoryright")
				+ "  ");
		tabRepository.setToolTipText(Messages
				.getString("config.adminuser.tab.repositoryright.tooltip"));
		tabRepository.setImage(RessourceFactory.getRessourceImage("16",
				"Repository_Online.png"));
		repositoryComposite = new HGUserRepositoryComposite(folder, 0, user);
		tabRepository.setControl(repositoryComposite);

		CTabItem tabFolder = new CTabItem(folder, SWT.NONE);
		tabFolder.setText("  "
				+ Messages.getString("config.adminuser.tab.folderright") + "  ");
		tabFolder.setToolTipText(Messages
				.getString("config.adminuser.tab.folderright.tooltip"));
		tabFolder.setImage(FolderUtils.getImage16(HGFolderMode.PUBLIC));
		folderComposite = new HGUserFolderComposite(folder, 0, user);
		tabFolder.setControl(folderComposite);

		// Created after the tab folder, so the one-column grid places the buttons below it; only
		// the labels differ between create and update.
		if (user == null) {
			validateCancelComposite = new ValidateCancelComposite(this, this,
					false, Messages.getString("config.adminuser.button.newcancel"),
					Messages.getString("config.adminuser.button.newcancel.tooltip"),
					Messages.getString("config.adminuser.button.newvalidate"),
					Messages.getString("config.adminuser.button.newvalidate.tooltip"));
		} else {
			validateCancelComposite = new ValidateCancelComposite(this, this,
					false, Messages.getString("config.adminuser.button.updatecancel"),
					Messages.getString("config.adminuser.button.updatecancel.tooltip"),
					Messages.getString("config.adminuser.button.updatevalidate"),
					Messages.getString("config.adminuser.button.updatevalidate.tooltip"));
		}

		GridLayout layout = new GridLayout();
		layout.makeColumnsEqualWidth = true;
		layout.verticalSpacing = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 1;
		layout.horizontalSpacing = 0;
		setLayout(layout);
	}

	/**
	 * Always records the type in the config, but moves the selection only when selected is true. A
	 * type that matches no tab leaves the current selection unchanged.
	 */
	public void tabFolderSelect(HGColumnType type, boolean selected) {
		ValvaLor.getHGBean().getUserConnectedBean().getConfig()
				.setTabFolderColumnSelected(HGTableType.ADMIN_USER_TABFOLDER,
						type);
		if (selected) {
			if (HGColumnType.ADMIN_USER_TABFOLDER_INFO.equals(type)) {
				folder.setSelection(0);
			} else if (HGColumnType.ADMIN_USER_TABFOLDER_REPOSITORY_RIGHT
					.equals(type)) {
				folder.setSelection(1);
			} else if (HGColumnType.ADMIN_USER_TABFOLDER_FOLDER_RIGHT
					.equals(type)) {
				folder.setSelection(2);
			}
		}
	}

	private void initData() {
		// A new user counts as non-admin when the rights tabs are loaded.
		boolean admin = false;
		if (user != null) {
			admin = user.isAdmin();
		}

		informationComposite.initData();
		repositoryComposite.initData(admin);
		folderComposite.initData(admin);

	}

	/**
	 * Forwards the admin/non-admin toggle to both rights tabs, not to the information tab.
	 */
	public void changeUserProfil(boolean value) {
		repositoryComposite.changeUserProfil(value);
		folderComposite.changeUserProfil(value);
	}

	public boolean isRepositoryRight(HGRepository repository) {
		return repositoryComposite.isRepositoryRight(repository);
	}

	/**
	 * Only the folder tab reacts to a repository right being granted or removed.
	 */
	public void changeRepositoryRight(HGRepository repository, boolean value) {
		folderComposite.changeRepositoryRight(repository, value);
	}

	public void setChange() {
		// Only the first edit enables the buttons; later calls do nothing until change is reset.
		if (!change) {
			change = true;
			validateCancelComposite.enableValidateCancel(true);
		}
	}

	public boolean isChange() {
		return change;
	}

	public void cancelChange() {
		change = false;
		validateCancelComposite.enableValidateCancel(false);
		// Called for both new and existing users.
		new HGConfigUniverseAction().cancelCreateUser();
	}

	public boolean validateChange() {
		if (!validateComplete()) {
			return false;
		}
		HGConfigUniverseBean configUniverseBean = ValvaLor.getHGBean()
				.getConfigUniverseBean();
		// Creating the very first user, while the user list is empty, needs an explicit YES from
		// the user; any other answer aborts and keeps the edits.
		if (user == null
				&& configUniverseBean.getUserList().isEmpty()
				&& ValvaLor.getHG().ask(
						Messages.getString("config.adminuser.msg.createfirstuser")) != SWT.YES) {
			return false;
		}
		// The flag is cleared before the action runs; on a failed create, setChange passes its
		// guard again because change is now false, so the buttons come back.
		change = false;
		validateCancelComposite.enableValidateCancel(false);
		HGUser modifyUser = getModifyUser();
		if (user == null) {
			boolean succes = new HGConfigUniverseAction().createUser(modifyUser);
			if (!succes) {
				String string = Messages.getString("config.adminuser.msg.userexist");
				ValvaLor.getHG().errorMessage(string);
				setChange();
				return false;
			}
		} else {
			// The update path does not check a result and always reports success.
			new HGConfigUniverseAction().updateUser(user, modifyUser);
		}
		return true;
	}

	private boolean validateComplete() {
		boolean validateComplete = informationComposite.validateComplete();
		if (!validateComplete) {
			// Shows the information tab, where the missing fields are, before reporting the error.
			tabFolderSelect(HGColumnType.ADMIN_USER_TABFOLDER_INFO, true);
			ValvaLor.getHG().errorMessage(
					Messages.getString("msg.verify.complet"));
		}
		return validateComplete;
	}

	private HGUser getModifyUser() {
		// Built fresh each time, so nothing carries over from the edited user except what the tabs
		// copy in.
		HGUser modifyUser = new HGUser();
		informationComposite.getModifyUser(modifyUser);
		// Admins get no rights object; for other users a new HGUserRight must exist before the
		// repository and folder tabs write their rights into it.
		if (!modifyUser.isAdmin()) {
			modifyUser.setUserRight(new HGUserRight());
			repositoryComposite.getModifyUser(modifyUser);
			folderComposite.getModifyUser(modifyUser);
		}
		return modifyUser;
	}

}
