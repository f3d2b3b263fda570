/*
 * Builds the ribbon group that manages the folder list, with New, Edit and Delete buttons, a
 * separator and a Refresh button, and keeps Edit and Delete in step with the current folder
 * selection. selectedFolder receives the selected folders, enables each button from the user's
 * rights and hands the folders to the edit and delete listeners, which act on them when clicked.
 * hide clears what those listeners hold, and visible only shows the group again.
 */
package com.valvalor.client.ui.config.folderlist;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonGroupSeparator;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.folderlist.listener.DeleteFolderListener;
import com.valvalor.client.ui.config.folderlist.listener.EditFolderListener;
import com.valvalor.client.ui.config.folderlist.listener.RefreshFolderListListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.right.UserRightManager;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.user.pub.objects.user.HGUserRepositoryRight;
import com.valvalor.srv.user.pub.objects.user.HGUserRight;

import java.util.List;

/**
 * Folder list manage group.
 * 
 */
public class FolderListManagerGroup {

	/** Group item */
	private HGRibbonGroup group = null;

	/** Group bar item */
	private RibbonButton newButton = null;
	/**
	 * Edit and delete are kept as fields because selectedFolder toggles them; new and refresh are
	 * never disabled in this class.
	 */
	private RibbonButton editButton = null;
	private RibbonButton deleteButton = null;
	private RibbonButton refreshButton = null;

	/** Edit and delete listener */
	private EditFolderListener editListener = null;
	/**
	 * These listeners are kept so their target folders can change after creation; the New button's
	 * listener is not kept, so its folder stays null.
	 */
	private DeleteFolderListener deleteListener = null;

	/**
	 * Constructor
	 * 
	 * @param tab
	 *            Folder list tab
	 */
	public FolderListManagerGroup(RibbonTab tab) {
		init(tab);
	}

	/**
	 * Initialize group.
	 */
	private void init(final RibbonTab tab) {

		// Group item
		RibbonTooltip tooltipFolderListManager = new RibbonTooltip(
				Messages.getString("config.toolbar.adminfolderlistmanager.title"),
				Messages.getString("config.toolbar.adminfolderlistmanager.title.tooltip"));

		group = new HGRibbonGroup(tab,
				Messages.getString("config.toolbar.adminfolderlistmanager.title"));
		group.setTooltip(tooltipFolderListManager);

		// Menu action
		RibbonButtonGroup groupBar = new RibbonButtonGroup(group);
		groupBar.setToolTip(new RibbonTooltip(null, null));

		newButton = new RibbonButton(groupBar, RessourceFactory
				.getRessourceImage("22", "New.png"), Messages
				.getString("config.toolbar.adminfolderlistmanager.button.new"), 4);
		newButton.setDisabledImage(RessourceFactory.getRessourceImage("22",
				"New_Disable.png"));

		editButton = new RibbonButton(groupBar, RessourceFactory
				.getRessourceImage("22", "Info.png"), Messages
				.getString("config.toolbar.adminfolderlistmanager.button.edit"), 4);
		editButton.setDisabledImage(RessourceFactory.getRessourceImage("22",
				"Info_Disable.png"));
		// Edit starts disabled, as does Delete below, until selectedFolder receives a non-empty
		// selection.
		editButton.setEnabled(false);

		deleteButton = new RibbonButton(groupBar, RessourceFactory
				.getRessourceImage("22", "Delete.png"), Messages
				.getString("config.toolbar.adminfolderlistmanager.button.delete"), 4);
		deleteButton.setDisabledImage(RessourceFactory.getRessourceImage("22",
				"Delete_Disable.png"));
		deleteButton.setEnabled(false);

		// group separator
		new RibbonGroupSeparator(group);

		// Menu action
		RibbonButtonGroup groupButtonAction2 = new RibbonButtonGroup(group);
		groupButtonAction2.setToolTip(new RibbonTooltip(null, null)); 

		refreshButton = new RibbonButton(groupButtonAction2,
				RessourceFactory.getRessourceImage("22", "Reload.png"), Messages
						.getString("config.toolbar.adminfolderlistmanager.button.refresh"),
				4);
		refreshButton.setDisabledImage(RessourceFactory.getRessourceImage(
				"22", "Reload_Disable.png"));

		// Listener
		newButton.addSelectionListener(new EditFolderListener(null));

		refreshButton.addSelectionListener(new RefreshFolderListListener());

		editListener = new EditFolderListener(null);
		editButton.addSelectionListener(editListener);

		deleteListener = new DeleteFolderListener();
		deleteButton.addSelectionListener(deleteListener);

		// Tooltip
		RibbonTooltip tooltipNew = new RibbonTooltip(Messages.getString("config.toolbar.adminfolderlistmanager.button.new"),
				Messages.getString("config.toolbar.adminfolderlistmanager.button.new.tooltip"));
		newButton.setToolTip(tooltipNew);

		RibbonTooltip tooltipEdit = new RibbonTooltip(Messages.getString("config.toolbar.adminfolderlistmanager.button.edit"),
				Messages.getString("config.toolbar.adminfolderlistmanager.button.edit.tooltip"));
		editButton.setToolTip(tooltipEdit);

		RibbonTooltip tooltipDelete = new RibbonTooltip(Messages.getString("config.toolbar.adminfolderlistmanager.button.delete"),
				Messages.getString("config.toolbar.adminfolderlistmanager.button.delete.tooltip"));
		deleteButton.setToolTip(tooltipDelete);

		RibbonTooltip tooltipRefresh = new RibbonTooltip(Messages
				.getString("config.toolbar.adminfolderlistmanager.button.refresh"), Messages.getString("config.toolbar.adminfolderlistmanager.button.refresh.tooltip"));
		refreshButton.setToolTip(tooltipRefresh);
	}

	/**
	 * Visible item.
	 */
	public void visible() {

		// Folder ribbon menu
		group.setVisible(true);
		group.redraw();
	}

	/**
	 * Hide Ribbon Item.
	 */
	public void hide() {

		// Folder ribbon menu
		group.setVisible(false);
		// Drops the folders held by both listeners so the hidden buttons refer to no earlier
		// selection.
		editListener.setFolder(null);
		deleteListener.setFolderList(null);
		group.redraw();
	}

	/**
	 * Selected folder event.
	 * 
	 * @param folderList
	 *            Folder selected list.
	 */
	public void selectedFolder(List<HGFolder> folderList) {

		// User right
		HGUserRight userRight = UserRightManager.getUserRight();

		// folderList must not be null; an empty list disables both actions and clears their
		// targets.
		if (folderList.isEmpty()) {
			editButton.setEnabled(false);
			editListener.setFolder(null);
			deleteButton.setEnabled(false);
			deleteListener.setFolderList(null);
		} else if (folderList.size() == 1) {
			HGFolder folder = folderList.get(0);

			// Edit needs the folder's repository to be known to the connected user. A public
			// folder (no user reference) then needs the update-public-folder right, and a private
			// one needs the managed-private-folder right on that repository. For example, a
			// private folder in a known repository with no repository right stays read-only.
			boolean enable = ValvaLor.getHGBean().getUserConnectedBean()
					.getRepository(folder.getRepositoryRef()) != null;

			if (enable) {
				if (folder.getUserRef() == null) {
					enable = userRight.isUpdatePublicFolder();
				} else {
					HGUserRepositoryRight right = UserRightManager
							.getRepositoryRight(folder.getRepositoryRef());

					enable = (right != null && right.isManagedPrivateFolder());
				}
			}

			editButton.setEnabled(enable);
			// The listener gets the folder even when the button is disabled.
			editListener.setFolder(folder);

			// A private folder can always be deleted; a public one needs the delete-public-folder
			// right.
			enable = userRight.isDeletePublicFolder()
					|| folder.getUserRef() != null;

			deleteButton.setEnabled(enable);
			deleteListener.setFolderList(folderList);

		} else {
			// Several folders cannot be edited at once. Deletion is allowed with the
			// delete-public-folder right, and without it only when every folder is private, so
			// three folders of which one is public leave Delete disabled.
			editButton.setEnabled(false);
			editListener.setFolder(null);

			boolean enable = userRight.isDeletePublicFolder();

			if (!enable) {
				enable = true;

				for (HGFolder folder : folderList) {
					if (folder.getUserRef() == null) {
						enable = false;
						break;
					}
				}
			}

			deleteButton.setEnabled(enable);
			deleteListener.setFolderList(folderList);
		}
		// Redraws so the changed enabled states show.
		group.redraw();
	}
}
