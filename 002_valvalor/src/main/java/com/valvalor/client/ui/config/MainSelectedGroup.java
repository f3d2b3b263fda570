/*
 * Builds the main ribbon group of the configuration tab, with buttons for the user profile, folder
 * list, repository list, user list and system administration, plus the session list when connected
 * through the web service. Each button carries a ConfigSelectedListener with its level-0 type and
 * a null level-1 object, and all of them share one ButtonSelectGroup. The toolbar calls selectItem
 * on every selection change. It clears that group, enables the admin-only buttons for ADMIN users,
 * marks the button matching the current type and redraws.
 */
package com.valvalor.client.ui.config;

import com.hexapixel.widgets.ribbon.ButtonSelectGroup;
import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonGroupSeparator;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.constant.HGConnectMode;
import com.valvalor.client.constant.HGUserMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.listener.ConfigSelectedListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;

import org.eclipse.swt.SWT;

public class MainSelectedGroup
{
	/**
	 * The ribbon group holding both button groups; it is redrawn at the end of selectItem.
	 */
	private HGRibbonGroup group;

	private ButtonSelectGroup selectGroup;
	private RibbonButton connectUserButton;
	private RibbonButton folderListButton;
	private RibbonButton adminRepositoryListButton;
	private RibbonButton adminUserListButton;
	/**
	 * Stays null unless the connect mode is WEBSERVICE; init guards every use with showSessionTab,
	 * and selectItem checks for null before enabling it.
	 */
	private RibbonButton sessionListButton;
	private RibbonButton adminSystemButton;

	public MainSelectedGroup(RibbonTab tab)
	{
		this.group = null;
		this.selectGroup = null;
		this.connectUserButton = null;
		this.folderListButton = null;
		this.adminRepositoryListButton = null;
		this.adminUserListButton = null;
		this.adminSystemButton = null;

		this.init(tab);
	}

	private void init(RibbonTab tab)
	{
		// SESSION LIST
		boolean showSessionTab = ValvaLor.getHGBean().getSystemBean().getConnectMode().equals(HGConnectMode.WEBSERVICE);

		// group
		RibbonTooltip groupTooltip = new RibbonTooltip(Messages.getString("config.toolbar.main.title"), Messages.getString("config.toolbar.main.title.tooltip"));

		// The same message key names the group and titles its tooltip.
		this.group = new HGRibbonGroup(tab, Messages.getString("config.toolbar.main.title"));
		this.group.setTooltip(groupTooltip);

		// button
		RibbonButtonGroup buttonGroup1 = new RibbonButtonGroup(this.group);
		buttonGroup1.setToolTip(new RibbonTooltip(null, null));
		connectUserButton = new RibbonButton(buttonGroup1, RessourceFactory.getRessourceImage("22", "ConnectUser.png"), Messages.getString("config.toolbar.main.button.connectuser"), SWT.NONE);
		folderListButton = new RibbonButton(buttonGroup1, RessourceFactory.getRessourceImage("22", "Folder_List.png"), Messages.getString("config.toolbar.main.button.folderlist"), SWT.NONE);
		adminRepositoryListButton = new RibbonButton(buttonGroup1, RessourceFactory.getRessourceImage("22", "AdminRepository_List.png"), Messages.getString("config.toolbar.main.button.adminrepositorylist"), SWT.NONE);
		adminRepositoryListButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "AdminRepository_List_Disable.png"));

		// The separator splits the three buttons selectItem never touches from those it enables
		// only for ADMIN users.
		RibbonGroupSeparator sep = new RibbonGroupSeparator(this.group);
		RibbonButtonGroup buttonGroup2 = new RibbonButtonGroup(this.group);
		buttonGroup2.setToolTip(new RibbonTooltip(null, null));
		adminUserListButton = new RibbonButton(buttonGroup2, RessourceFactory.getRessourceImage("22", "AdminUser_List.png"), Messages.getString("config.toolbar.main.button.adminuserlist"), SWT.NONE);
		adminUserListButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "AdminUser_List_Disable.png"));
		if (showSessionTab)
		{
			sessionListButton = new RibbonButton(buttonGroup2, RessourceFactory.getRessourceImage("22", "Session_List.png"), Messages.getString("config.toolbar.main.button.sessionlist"), SWT.NONE);
			sessionListButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Session_List_Disable.png"));
		}
		adminSystemButton = new RibbonButton(buttonGroup2, RessourceFactory.getRessourceImage("22", "ValvaLor.png"), Messages.getString("config.toolbar.main.button.adminsystem"), SWT.NONE);
		adminSystemButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "ValvaLor_Disable.png"));

		// Sharing one ButtonSelectGroup makes the buttons a single selection set, which selectItem
		// clears with deSelect before marking one.
		this.selectGroup = new ButtonSelectGroup();

		connectUserButton.setButtonSelectGroup(this.selectGroup);
		folderListButton.setButtonSelectGroup(this.selectGroup);
		adminRepositoryListButton.setButtonSelectGroup(this.selectGroup);
		adminUserListButton.setButtonSelectGroup(this.selectGroup);
		if (showSessionTab)
		{
			sessionListButton.setButtonSelectGroup(this.selectGroup);
		}
		adminSystemButton.setButtonSelectGroup(this.selectGroup);

		// Every listener passes a null level-1 object, since these buttons open a list, the
		// profile or the system view rather than a single item.
		connectUserButton.addSelectionListener(new ConfigSelectedListener(HGConfigSelectItemType.USER_PROFILE, null));
		folderListButton.addSelectionListener(new ConfigSelectedListener(HGConfigSelectItemType.FOLDER_LIST, null));
		adminRepositoryListButton.addSelectionListener(new ConfigSelectedListener(HGConfigSelectItemType.REPOSITORY_LIST, null));
		adminUserListButton.addSelectionListener(new ConfigSelectedListener(HGConfigSelectItemType.USER_LIST, null));
		if (showSessionTab)
		{
			sessionListButton.addSelectionListener(new ConfigSelectedListener(HGConfigSelectItemType.SESSION_LIST, null));
		}
		adminSystemButton.addSelectionListener(new ConfigSelectedListener(HGConfigSelectItemType.SYSTEM, null));

		RibbonTooltip tooltip01 = new RibbonTooltip(Messages.getString("config.toolbar.main.button.connectuser"), Messages.getString("config.toolbar.main.button.connectuser.tooltip"));
		connectUserButton.setToolTip(tooltip01);
		RibbonTooltip tooltip02 = new RibbonTooltip(Messages.getString("config.toolbar.main.button.folderlist"), Messages.getString("config.toolbar.main.button.folderlist.tooltip"));
		folderListButton.setToolTip(tooltip02);
		RibbonTooltip tooltip03 = new RibbonTooltip(Messages.getString("config.toolbar.main.button.adminrepositorylist"), Messages.getString("config.toolbar.main.button.adminrepositorylist.tooltip"));
		adminRepositoryListButton.setToolTip(tooltip03);
		RibbonTooltip tooltip04 = new RibbonTooltip(Messages.getString("config.toolbar.main.button.adminuserlist"), Messages.getString("config.toolbar.main.button.adminuserlist.tooltip"));
		adminUserListButton.setToolTip(tooltip04);
		if (showSessionTab)
		{
			RibbonTooltip tooltip05 = new RibbonTooltip(Messages.getString("config.toolbar.main.button.sessionlist"), Messages.getString("config.toolbar.main.button.sessionlist.tooltip"));
			sessionListButton.setToolTip(tooltip05);
		}
		RibbonTooltip tooltip06 = new RibbonTooltip(Messages.getString("config.toolbar.main.button.adminsystem"), Messages.getString("config.toolbar.main.button.adminsystem.tooltip"));
		adminSystemButton.setToolTip(tooltip06);
	}

	public void selectItem(HGUserMode userMode, HGConfigSelectItemType selection)
	{
		// Clearing first means that a type with no matching branch, null included, leaves no
		// button selected.
		this.selectGroup.deSelect();

		// Any mode other than ADMIN, null included, disables the user list, system and session
		// buttons. The profile, folder and repository buttons are not changed here.
		boolean enable = HGUserMode.ADMIN.equals(userMode);

		this.adminUserListButton.setEnabled(enable);
		this.adminSystemButton.setEnabled(enable);
		if (this.sessionListButton != null)
		{
			this.sessionListButton.setEnabled(enable);
		}

		if (HGConfigSelectItemType.USER_PROFILE.equals(selection))
		{
			this.connectUserButton.setSelected(true);
		}
		else if (HGConfigSelectItemType.FOLDER_LIST.equals(selection) || HGConfigSelectItemType.FOLDER.equals(selection))
		{
			this.folderListButton.setSelected(true);
		}
		else if (HGConfigSelectItemType.REPOSITORY_LIST.equals(selection) || HGConfigSelectItemType.REPOSITORY.equals(selection))
		{
			this.adminRepositoryListButton.setSelected(true);
		}
		else if (HGConfigSelectItemType.USER_LIST.equals(selection) || HGConfigSelectItemType.USER.equals(selection))
		{
			this.adminUserListButton.setSelected(true);
		}
		else if (HGConfigSelectItemType.SESSION_LIST.equals(selection))
		{
			this.sessionListButton.setSelected(true);
		}
		else if (HGConfigSelectItemType.SYSTEM.equals(selection))
		{
			this.adminSystemButton.setSelected(true);
		}

		// Redraw so the changed selection and enabled states appear at once.
		this.group.redraw();
	}
}
