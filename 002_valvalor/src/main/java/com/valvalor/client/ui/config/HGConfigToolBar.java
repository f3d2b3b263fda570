/*
 * Keeps the contextual ribbon groups of the configuration tab in step with the current selection.
 * The constructor creates every group once against the same tab and hides all but the main group.
 * On each selection change, selectTab hides those groups again and lets the main group mark the
 * chosen button. It then shows only the groups that belong to the level-0 type and relays out the
 * tab folder. The getters hand out the same group instances so other code can update them.
 */
package com.valvalor.client.ui.config;

import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.constant.HGUserMode;
import com.valvalor.client.ui.config.adminrepositorylist.RepositoryListManagerGroup;
import com.valvalor.client.ui.config.adminrepositorylist.RepositoryListSelectedGroup;
import com.valvalor.client.ui.config.adminuserlist.UserListManagerGroup;
import com.valvalor.client.ui.config.adminuserlist.UserListSelectedGroup;
import com.valvalor.client.ui.config.folderlist.FolderListManagerGroup;
import com.valvalor.client.ui.config.folderlist.FolderListSelectedGroup;
import com.valvalor.client.ui.config.sessionlist.SessionListManagerGroup;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.repository.pub.objects.repository.HGRepository;
import com.valvalor.srv.user.pub.objects.user.HGUser;

import java.util.ArrayList;

public class HGConfigToolBar
{
	/**
	 * The ribbon tab every group is attached to; it is set before initialize runs because each
	 * group constructor receives it.
	 */
	private HGConfigUniverseTab tab;

	private MainSelectedGroup mainSelectedGroup;
	private FolderListSelectedGroup folderListSelectedGroup;
	private FolderListManagerGroup folderListManagerGroup;
	private RepositoryListSelectedGroup repositoryListSelectedGroup;
	private RepositoryListManagerGroup repositoryListManagerGroup;
	private UserListSelectedGroup userListSelectedGroup;
	private UserListManagerGroup userListManagerGroup;
	private SessionListManagerGroup sessionListManagerGroup;

	public HGConfigToolBar(HGConfigUniverseTab tab)
	{
		this.tab = null;
		this.mainSelectedGroup = null;
		this.folderListSelectedGroup = null;
		this.folderListManagerGroup = null;
		this.repositoryListSelectedGroup = null;
		this.repositoryListManagerGroup = null;
		this.userListSelectedGroup = null;
		this.userListManagerGroup = null;
		this.sessionListManagerGroup = null;

		this.tab = tab;

		this.initialize();
	}
	
	private void initialize()
	{
		mainSelectedGroup = new MainSelectedGroup(this.tab);
		folderListSelectedGroup = new FolderListSelectedGroup(this.tab);
		folderListManagerGroup = new FolderListManagerGroup(this.tab);
		repositoryListSelectedGroup = new RepositoryListSelectedGroup(this.tab);
		repositoryListManagerGroup = new RepositoryListManagerGroup(this.tab);
		userListSelectedGroup = new UserListSelectedGroup(this.tab);
		userListManagerGroup = new UserListManagerGroup(this.tab);
		sessionListManagerGroup = new SessionListManagerGroup(this.tab);
		
		// Only the main group starts visible; the others wait for selectTab to show them.
		folderListSelectedGroup.hide();
		folderListManagerGroup.hide();
		repositoryListSelectedGroup.hide();
		repositoryListManagerGroup.hide();
		userListSelectedGroup.hide();
		userListManagerGroup.hide();
		sessionListManagerGroup.hide();
	}
	
	public void selectTab(HGUserMode userMode, HGConfigSelectItemType selectionLevel0, Object selectionLevel1)
	{
		// Every contextual group is hidden first so that no group from the previous selection
		// stays on screen. Types with no branch below, such as USER_PROFILE and SYSTEM, end with
		// only the main group shown.
		folderListSelectedGroup.hide();
		folderListManagerGroup.hide();
		repositoryListSelectedGroup.hide();
		repositoryListManagerGroup.hide();
		userListSelectedGroup.hide();
		userListManagerGroup.hide();
		sessionListManagerGroup.hide();
		
		mainSelectedGroup.selectItem(userMode, selectionLevel0);
		
		if (HGConfigSelectItemType.FOLDER_LIST.equals(selectionLevel0))
		{
			// For a list view, the selected-items group is loaded with no single object and shown
			// only when getFolderNumber() reports at least one entry. The manager group is always
			// shown and receives an empty list, so it starts with nothing chosen.
			folderListSelectedGroup.loadFolderItem(false, null);
			if (folderListSelectedGroup.getFolderNumber() > 0)
			{
				folderListSelectedGroup.visible();
			}
			folderListManagerGroup.visible();
			folderListManagerGroup.selectedFolder(new ArrayList<HGFolder>());
		}
		else if (HGConfigSelectItemType.FOLDER.equals(selectionLevel0))
		{
			// For a single folder, the group is loaded with that folder and shown unconditionally,
			// while the manager group stays hidden. selectionLevel1 must be an HGFolder or null,
			// or the cast throws.
			folderListSelectedGroup.loadFolderItem(true, (HGFolder) selectionLevel1);
			folderListSelectedGroup.visible();
		}
		else if (HGConfigSelectItemType.REPOSITORY_LIST.equals(selectionLevel0))
		{
			// Same pattern as the folder list: the selected group is shown only when
			// getRepositoryNumber() is above zero, and the manager group gets an empty selection.
			repositoryListSelectedGroup.loadRepositoryItem(false, null);
			if (repositoryListSelectedGroup.getRepositoryNumber() > 0)
			{
				repositoryListSelectedGroup.visible();
			}
			repositoryListManagerGroup.visible();
			repositoryListManagerGroup.selectedRepository(new ArrayList<HGRepository>());
		}
		else if (HGConfigSelectItemType.REPOSITORY.equals(selectionLevel0))
		{
			repositoryListSelectedGroup.loadRepositoryItem(true, (HGRepository) selectionLevel1);
			repositoryListSelectedGroup.visible();
		}
		else if (HGConfigSelectItemType.USER_LIST.equals(selectionLevel0))
		{
			userListSelectedGroup.loadUserItem(false, null);
			if (userListSelectedGroup.getUserNumber() > 0)
			{
				userListSelectedGroup.visible();
			}
			userListManagerGroup.visible();
			// The user manager gets no list; its edit and delete actions are turned off with a
			// null target instead.
			userListManagerGroup.setEnableEditUser(false, null);
			userListManagerGroup.setEnableDeleteUser(false, null);
		}
		else if (HGConfigSelectItemType.USER.equals(selectionLevel0))
		{
			userListSelectedGroup.loadUserItem(true, (HGUser) selectionLevel1);
			userListSelectedGroup.visible();
		}
		else if (HGConfigSelectItemType.SESSION_LIST.equals(selectionLevel0))
		{
			// Sessions have only a manager group, shown here with its disconnect action turned
			// off.
			sessionListManagerGroup.visible();
			sessionListManagerGroup.setEnableDisconnectSession(false, null);
		}

		// Relayout once after all visibility changes so the ribbon reflects the groups now shown.
		tab.getTabFolder().layout();
	}

	public HGConfigUniverseTab getTab()
	{
		return this.tab;
	}

	public MainSelectedGroup getMainSelectedGroup()
	{
		return this.mainSelectedGroup;
	}

	public FolderListManagerGroup getFolderListManagerGroup()
	{
		return this.folderListManagerGroup;
	}

	public FolderListSelectedGroup getFolderListSelectedGroup()
	{
		return this.folderListSelectedGroup;
	}
	
	public RepositoryListSelectedGroup getRepositoryListSelectedGroup()
	{
		return this.repositoryListSelectedGroup;
	}

	public RepositoryListManagerGroup getRepositoryListManagerGroup()
	{
		return this.repositoryListManagerGroup;
	}

	public UserListSelectedGroup getUserListSelectedGroup()
	{
		return this.userListSelectedGroup;
	}

	public UserListManagerGroup getUserListManagerGroup()
	{
		return this.userListManagerGroup;
	}
	
	public SessionListManagerGroup getSessionListManagerGroup()
	{
		return this.sessionListManagerGroup;
	}
}
