/*
 * Shows the folders in a ribbon group of three buttons, paging through the full list (sorted on
 * the name column with the UP sort type) by way of before and after arrows. loadFolderItem
 * rebuilds folderList. updateFolderGroup then computes the visible page into level1List, sets the
 * arrows and retargets each button's ConfigSelectedListener, and selectFolder marks the selected
 * folder if it is on the page. The arrow handlers reuse the same path with the page's first
 * folder, so folderList, level1List, selectedMode and selectedFolder are shared state that
 * loadFolderItem must set before any paging.
 */
package com.valvalor.client.ui.config.folderlist;

import com.hexapixel.widgets.ribbon.ButtonSelectGroup;
import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.constant.HGColumnSortedType;
import com.valvalor.client.constant.HGColumnType;
import com.valvalor.client.constant.HGConfigSelectItemType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.action.HGConfigUniverseAction;
import com.valvalor.client.ui.config.listener.ConfigSelectedListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.data.FolderUtils;
import com.valvalor.client.ui.utils.system.FormatUtils;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Selected folder group.
 * 
 */
public class FolderListSelectedGroup {

	/** Group */
	private HGRibbonGroup group = null;
	
	/** Select group */
	private ButtonSelectGroup selectGroup = null;

	/** Button folder */
	private RibbonButton level1ButtonBefore = null;
	/**
	 * Three folder buttons show one page; their labels, images and listener data change with each
	 * page.
	 */
	private RibbonButton level1Button0 = null;
	private RibbonButton level1Button1 = null;
	private RibbonButton level1Button2 = null;
	private RibbonButton level1ButtonAfter = null;

	/** Selected folder button listener */
	private ConfigSelectedListener button0Listener = null;
	/**
	 * updateFolderButton retargets each listener to the folder at its button's position, or to
	 * null.
	 */
	private ConfigSelectedListener button1Listener = null;
	private ConfigSelectedListener button2Listener = null;

	/** Folder list */
	private List<HGFolder> folderList = new ArrayList<HGFolder>();

	/** Displayed folder list */
	private List<HGFolder> level1List = new ArrayList<HGFolder>();

	/** Selected mode */
	private boolean selectedMode = false;

	/** Selected folder */
	private HGFolder selectedFolder = null;

	/**
	 * Constructor
	 * 
	 * @param tab
	 *            Tab item
	 */
	public FolderListSelectedGroup(RibbonTab tab) {
		init(tab);
	}

	/**
	 * Initialize group.
	 */
	private void init(RibbonTab tab) {

		// Group item
		RibbonTooltip tooltipFolderListSelect = new RibbonTooltip(
				Messages.getString("config.toolbar.adminfolderlistselect.title"),
				Messages.getString("config.toolbar.adminfolderlistselect.title.tooltip"));

		group = new HGRibbonGroup(tab,
				Messages.getString("config.toolbar.adminfolderlistselect.title"));
		group.setTooltip(tooltipFolderListSelect);

		// Before item
		level1ButtonBefore = new RibbonButton(group, RessourceFactory.getRessourceImage("32", "Arrow_Before.png"), "", 4);
		level1ButtonBefore.setDisabledImage(RessourceFactory.getRessourceImage("32", "Arrow_Before_Disable.png"));
		level1ButtonBefore.setEnabled(false);

		// Item
		RibbonButtonGroup level1Group = new RibbonButtonGroup(group);
		level1Button0 = createFolderButton(level1Group);
		level1Button1 = createFolderButton(level1Group);
		level1Button2 = createFolderButton(level1Group);
		
		// Selected item
		selectGroup = new ButtonSelectGroup();
		// The buttons share one ButtonSelectGroup, which selectFolder clears before marking a
		// button.
		level1Button0.setButtonSelectGroup(selectGroup);
		level1Button1.setButtonSelectGroup(selectGroup);
		level1Button2.setButtonSelectGroup(selectGroup);

		// After item
		level1ButtonAfter = new RibbonButton(group, RessourceFactory.getRessourceImage("32", "Arrow_After.png"), "", 4);
		level1ButtonAfter.setDisabledImage(RessourceFactory.getRessourceImage("32", "Arrow_After_Disable.png"));
		level1ButtonAfter.setEnabled(false);

		// Listener
		button0Listener = new ConfigSelectedListener(null, null);
		level1Button0.addSelectionListener(button0Listener);

		button1Listener = new ConfigSelectedListener(null, null);
		level1Button1.addSelectionListener(button1Listener);

		button2Listener = new ConfigSelectedListener(null, null);
		level1Button2.addSelectionListener(button2Listener);

		level1ButtonBefore.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			/**
			 * Before group event.
			 */
			public void widgetSelected(SelectionEvent event) {
				before();
			}
		});

		level1ButtonAfter.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
			}

			/**
			 * After group event.
			 */
			public void widgetSelected(SelectionEvent event) {
				next();
			}
		});
	}

	/**
	 * Contruct one button.
	 * 
	 * @param level1Group
	 *            Button group
	 * @return Folder button
	 */
	private RibbonButton createFolderButton(RibbonButtonGroup level1Group) {
		// updateFolderButton replaces the label and the null-folder image given here when a page
		// is loaded.
		RibbonButton button = new RibbonButton(level1Group, FolderUtils
				.getImage(null, false),
				"12345678901234567890123456789012", 0);
		return button;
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
		
		// Clearing both lists makes getFolderNumber return 0 until the next load.
		folderList.clear();
		level1List.clear();
		group.redraw();
	}

	/**
	 * Return displayed folder number.
	 * 
	 * @return Displayed folder number
	 */
	public int getFolderNumber() {
		// Returns 0 to 3, the size of the current page rather than of the whole list.
		return level1List.size();
	}

	/**
	 * Load data.
	 * 
	 * @param selectionMode
	 *            Selected mode
	 * @param hgFolder
	 *            Folder selected.
	 */
	public void loadFolderItem(boolean selectionMode, HGFolder hgFolder) {

		// Init data
		this.selectedMode = selectionMode;
		this.selectedFolder = hgFolder;
		folderList.clear();

		// Reload data
		folderList.addAll(new HGConfigUniverseAction()
				.sortWithoutSavingFolderList(
						HGColumnType.ADMIN_FOLDER_TABLE_NAME,
						HGColumnSortedType.UP));

		// In selection mode with no selected folder, a null entry is added at the end for a new
		// element. updateFolderButton shows it as the New button, and because indexOf(null) finds
		// it, the last page is shown with that entry selected.
		if (this.selectedMode && this.selectedFolder == null) {
			folderList.add(null);
		}

		// Update folder group
		updateFolderGroup(this.selectedMode, this.selectedFolder);

		// Select folder.
		selectFolder();
	}

	/**
	 * Select folder.
	 */
	private void selectFolder() {

		selectGroup.deSelect();
		
		if (this.selectedMode) {
			// indexOf uses equals on the current page only, so it gives -1 when the selected
			// folder is on another page and no button is marked; a null selection matches the
			// added null entry.
			int index = level1List.indexOf(this.selectedFolder);

			if (index == 0) {
				level1Button0.setSelected(true);
			} else if (index == 1) {
				level1Button1.setSelected(true);
			} else if (index == 2) {
				level1Button2.setSelected(true);
			}
		}
	}

	/**
	 * Update folder group.
	 * 
	 * @param selectedMode
	 *            Selected mode.
	 * @param hgFolder
	 *            Folder selected.
	 */
	private void updateFolderGroup(boolean selectedMode, HGFolder hgFolder) {

		// Init folder
		level1List.clear();
		// The page is cleared first because initFolderList only appends to it.
		boolean[] buttonEnabled = initFolderList(selectedMode, hgFolder);

		// Index 0 enables the before arrow and index 1 the after arrow.
		level1ButtonBefore.setEnabled(buttonEnabled[0]);
		level1ButtonAfter.setEnabled(buttonEnabled[1]);

		// Update button
		updateFolderButton(level1Button0, button0Listener, 0);
		updateFolderButton(level1Button1, button1Listener, 1);
		updateFolderButton(level1Button2, button2Listener, 2);
	}

	/**
	 * Init folder list.
	 * 
	 * @param selectedMode
	 *            Selected mode.
	 * @param hgFolder
	 *            Folder selected.
	 * @return Button enabled.
	 */
	private boolean[] initFolderList(boolean selectedMode, HGFolder hgFolder) {

		// Enabled button
		boolean[] buttonEnabled = new boolean[2];
		buttonEnabled[0] = false;
		buttonEnabled[1] = false;

		// Without selection the first page is shown. With 5 folders, folders 0 to 2 appear, before
		// stays disabled and after is enabled because 5 > 3.
		if (!selectedMode) {

			// Without selection
			int size = folderList.size();

			for (int i = 0; i < size && i < 3; i++) {
				level1List.add(folderList.get(i));
			}

			// Arrow
			buttonEnabled[1] = (size > 3);

			return buttonEnabled;
		}

		int index = folderList.indexOf(hgFolder);

		// A folder absent from the list leaves the page empty and both arrows disabled, so all
		// three buttons are blanked.
		if (index == -1) {
			return buttonEnabled;
		}
		// The page starts at the index rounded down to a multiple of 3. Index 7 gives position 6,
		// showing folders 6 to 8 where present; before is enabled because 6 > 0, and after only if
		// the list has more than 9 entries.
		int position = index - (index % 3);

		for (int i = 0; i < 3; i++) {

			if (position + i < folderList.size()) {
				level1List.add(folderList.get(position + i));
			}
		}

		// Arrow
		buttonEnabled[0] = (position > 0);
		buttonEnabled[1] = (position + 3 < folderList.size());
		return buttonEnabled;
	}

	/**
	 * Update one folder button.
	 * 
	 * @param button
	 *            Button item.
	 * @param buttonListener
	 *            Button listener.
	 * @param position
	 *            Position
	 */
	private void updateFolderButton(RibbonButton button,
			ConfigSelectedListener buttonListener, int position) {

		// At the end
		if (position >= level1List.size()) {
			// Positions past the page's end are blanked and disabled, and their listener gets no
			// item type and no folder.
			button.setImage(null);
			button.setName("");
			button.setEnabled(false);
			buttonListener.changeListenerData(null, null);
			return;
		}

		// Position available, fill it
		HGFolder folder = level1List.get(position);

		if (folder != null) {
			button.setName(FormatUtils.getName32(folder.getName()));
			button.setImage(FolderUtils.getImage(folder, false));
			buttonListener.changeListenerData(HGConfigSelectItemType.FOLDER,
					folder);
		} else {
			// A null entry is the new-element slot: it gets the New image and message, and the
			// listener gets the folder type with no folder.
			button.setImage(RessourceFactory.getRessourceImage("22",
					"New.png"));
			button.setName(Messages
					.getString("msg.element.new"));

			buttonListener.changeListenerData(HGConfigSelectItemType.FOLDER,
					null);
		}
		button.setEnabled(true);
	}

	/**
	 * Before group event
	 */
	void before() {

		// Goes back one page. The first shown folder's index minus 3, floored at 0, locates the
		// new page through the selection-mode path; with the first at 6 it lands on 3 and shows
		// folders 3 to 5. selectedFolder is unchanged, so it is marked only if it lies on the new
		// page.
		int index = folderList.indexOf(level1List.get(0)) - 3;

		if (index < 0) {
			index = 0;
		}
		updateFolderGroup(true, folderList.get(index));

		selectFolder();
		group.redraw();
	}

	/**
	 * After group event.
	 */
	void next() {

		// Goes forward one page the same way, capping the index at the last entry. With 11 folders
		// and the first shown at 6, index 9 gives the page 9 to 10 and disables after.
		int index = folderList.indexOf(level1List.get(0)) + 3;

		if (index >= folderList.size()) {
			index = folderList.size() - 1;
		}

		if (index < 0) {
			index = 0;
		}
		updateFolderGroup(true, folderList.get(index));

		selectFolder();
		group.redraw();
	}
}
