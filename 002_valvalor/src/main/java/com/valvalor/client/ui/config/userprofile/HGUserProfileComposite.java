/*
 * Builds the user-profile settings screen: a tab folder with four tabs (information, repository
 * rights, folder rights, preferences) and a validate/cancel bar below it. The constructor builds
 * the widgets, loads each tab's data, disables the buttons and reopens the tab last remembered in
 * the connected user's config. Child editors report edits through setChange, which enables the
 * buttons the first time only. validateChange saves the preferences tab and the information tab's
 * user, and warns when the ribbon skin changed.
 */
package com.valvalor.client.ui.config.userprofile;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.constant.HGFolderMode;
import com.valvalor.client.constant.HGTableType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.userprofile.listener.UserProfileTabFolderSelectListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;
import com.valvalor.client.ui.utils.widgets.swt.ValidateCancelComposite;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Composite de parametrage utilisateur
 * 
 */
public class HGUserProfileComposite extends Composite implements HGEditInterface
{

	/**
	 * Tab order is fixed by initialize (info 0, repository 1, folder 2, config 3); tabFolderSelect
	 * relies on these indexes.
	 */
	private CTabFolder folder = null;
	/**
	 * The buttons are enabled only while there are unsaved edits, that is between setChange and
	 * validateChange.
	 */
	private ValidateCancelComposite validateCancelComposite = null;

	// Ref. composite
	private HGUserProfileInformationComposite informationComposite = null;
	/**
	 * Holds the admin or the user variant of the repository tab, chosen by the connected user's
	 * isAdmin flag in initialize.
	 */
	private HGUserProfileRepositoryComposite repositoryComposite = null;
	private HGUserProfileFolderComposite folderComposite = null;
	private HGUserProfileConfigComposite configComposite = null;

	// Signal d'un changement
	private boolean change = false;

	/**
	 * The order matters: initialize must create the tab composites before initData fills them, and
	 * the buttons are disabled only after the data is loaded, so the screen opens with no pending
	 * change.
	 */
	public HGUserProfileComposite(Composite parent, int style)
	{
		super(parent, style);
		initialize();
		initData();
		validateCancelComposite.enableValidateCancel(false);
		// Reopens the remembered tab; with select true the same value is also written back to the
		// config.
		tabFolderSelect(ValvaLor.getHGBean().getUserConnectedBean().getConfig()
				.getTabFolderColumnSelected(HGTableType.ADMIN_USERPROFILE_TABFOLDER), true);
		// Registers this screen as the current edit UI with HGActionCommon.
		new HGActionCommon().registerEditUI(this);
	}

	public HGUserProfileInformationComposite getInformationComposite()
	{
		return informationComposite;
	}

	public HGUserProfileConfigComposite getConfigComposite()
	{
		return configComposite;
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize()
	{
		GridData gridData = new GridData();
		gridData.verticalAlignment = SWT.FILL;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;

		// The folder is the parent of every tab composite, so each tab's own parent chain leads
		// back to this class; the preferences tab's combo listeners rely on that.
		folder = new CTabFolder(this, SWT.BORDER | SWT.FLAT);
		folder.setLayoutData(gridData);
		// The listener receives the folder so it can react to tab changes, most likely by calling
		// tabFolderSelect.
		folder.addSelectionListener(new UserProfileTabFolderSelectListener(folder));
		folder.setSimple(false);
		RessourceFactory.setTabFolderBackground(folder);

		CTabItem informationItem = new CTabItem(folder, SWT.NONE);
		informationItem.setText("  " + Messages.getString("config.userprofile.tab.info") + "  ");
		informationItem.setToolTipText(Messages.getString("config.userprofile.tab.info.tooltip"));
		informationItem.setImage(RessourceFactory.getRessourceImage("16", "ConnectUser.png"));
		informationComposite = new HGUserProfileInformationComposite(folder, SWT.NONE);
		informationItem.setControl(informationComposite);

		CTabItem repositoryItem = new CTabItem(folder, SWT.NONE);
		repositoryItem
				.setText("  " + Messages.getString("config.userprofile.tab.repositoryright") + "  ");
		repositoryItem.setToolTipText(Messages
				.getString("config.userprofile.tab.repositoryright.tooltip"));
		repositoryItem.setImage(RessourceFactory.getRessourceImage("16", "Repository_Online.png"));
		// Admins get the admin repository editor, other users the user editor; both are stored in
		// the same field.
		if (ValvaLor.getHGBean().getUserConnectedBean().getUser().isAdmin()) repositoryComposite = new HGUserProfileRepositoryCompositeAdmin(
				folder, SWT.NONE);
		else
			repositoryComposite = new HGUserProfileRepositoryCompositeUser(folder, SWT.NONE);
		repositoryItem.setControl(repositoryComposite);

		CTabItem folderItem = new CTabItem(folder, SWT.NONE);
		folderItem.setText("  " + Messages.getString("config.userprofile.tab.folderright") + "  ");
		folderItem.setToolTipText(Messages.getString("config.userprofile.tab.folderright.tooltip"));
		folderItem.setImage(FolderUtils.getImage16(HGFolderMode.PUBLIC));
		// Same admin/user choice as for the repository tab.
		if (ValvaLor.getHGBean().getUserConnectedBean().getUser().isAdmin()) folderComposite = new HGUserProfileFolderCompositeAdmin(
				folder, SWT.NONE);
		else
			folderComposite = new HGUserProfileFolderCompositeUser(folder, SWT.NONE);
		folderItem.setControl(folderComposite);

		CTabItem configItem = new CTabItem(folder, SWT.NONE);
		configItem.setText("  " + Messages.getString("config.userprofile.tab.config") + "  ");
		configItem.setToolTipText(Messages.getString("config.userprofile.tab.config.tooltip"));
		configItem.setImage(RessourceFactory.getRessourceImage("16", "Configure.png"));
		configComposite = new HGUserProfileConfigComposite(folder, SWT.NONE);
		configItem.setControl(configComposite);

		// Built after the folder, so in the one-column grid it sits below the tabs. It receives
		// this class as its edit interface for the validate and cancel actions.
		validateCancelComposite = new ValidateCancelComposite(this, this, false, Messages
				.getString("config.userprofile.button.cancel"), Messages
				.getString("config.userprofile.button.cancel.tooltip"), Messages
				.getString("config.userprofile.button.validate"), Messages
				.getString("config.userprofile.button.validate.tooltip"));

		// One column with no margins or spacing, so the folder fills the area and the button bar
		// sits directly under it.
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
	 * Always stores the item as the selected tab in the connected user's config; only when select
	 * is true does it also move the folder.
	 */
	public void tabFolderSelect(HGColumnType item, boolean select)
	{
		ValvaLor.getHGBean().getUserConnectedBean().getConfig()
				.setTabFolderColumnSelected(HGTableType.ADMIN_USERPROFILE_TABFOLDER, item);
		// The mapping must follow the tab creation order in initialize. An item matching none of
		// the four leaves the current selection as it is.
		if (select) if (HGColumnType.ADMIN_USERPROFILE_TABFOLDER_INFO.equals(item)) folder
				.setSelection(0);
		else if (HGColumnType.ADMIN_USERPROFILE_TABFOLDER_REPOSITORY_RIGHT.equals(item)) folder
				.setSelection(1);
		else if (HGColumnType.ADMIN_USERPROFILE_TABFOLDER_FOLDER_RIGHT.equals(item)) folder
				.setSelection(2);
		else if (HGColumnType.ADMIN_USERPROFILE_TABFOLDER_CONFIG.equals(item)) folder.setSelection(3);
	}

	/**
	 * Each tab reloads its widgets from its own source; the preferences tab reads the connected
	 * user's config.
	 */
	private void initData()
	{
		informationComposite.initData();
		repositoryComposite.initData();
		folderComposite.initData();
		configComposite.initData();
	}

	/**
	 * The guard enables the buttons only on the first edit; later calls do nothing until
	 * validateChange clears the flag.
	 */
	public void setChange()
	{
		if (!change)
		{
			change = true;
			validateCancelComposite.enableValidateCancel(true);
		}
	}

	public boolean isChange()
	{
		return change;
	}

	/**
	 * Neither the change flag nor the widgets are reset here; this hands over to
	 * HGConfigUniverseAction.selectTab for the user-profile item, with null as second argument.
	 */
	public void cancelChange()
	{
		new HGConfigUniverseAction().selectTab(HGConfigSelectItemType.USER_PROFILE, null);
	}

	/**
	 * The user to save is always taken from the information tab.
	 */
	private HGUser getUser()
	{

		return informationComposite.getUser();
	}

	/**
	 * The flag is cleared and the buttons disabled before saving, so a new edit made afterwards
	 * turns them back on.
	 */
	public boolean validateChange()
	{
		change = false;
		validateCancelComposite.enableValidateCancel(false);
		// Writes the preference combos into the config; false means the ribbon skin changed.
		boolean update = configComposite.validateChange();

		HGUser user = getUser();

		// The connected user from the information tab is passed to HGConfigUniverseAction for
		// update.
		new HGConfigUniverseAction().updateConnectedUser(user);

		// After a skin change (update false) an info message is shown to the user.
		if (!update)
		{
			ValvaLor.getHG().infoMessage(Messages.getString("info.register.msg.closeapp"));
		}
		// Returns true whether or not the skin changed.
		return true;
	}

}
