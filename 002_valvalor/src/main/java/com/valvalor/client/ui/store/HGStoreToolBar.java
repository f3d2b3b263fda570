package com.valvalor.client.ui.store;

import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.ui.store.document.StoreManagerGroup;
import com.valvalor.client.ui.store.sourcefile.FileListManagerGroup;
import com.valvalor.client.ui.store.sourcefile.FileListSelectedGroup;
import com.valvalor.client.ui.store.sourcefile.FileListViewGroup;

/**
 * Classe de gestion de la toolBar
 */
public class HGStoreToolBar {

	private HGStoreUniverseTab tab = null;
	private MainSelectedGroup mainSelectedGroup = null;
	private FileListSelectedGroup fileListSelectedGroup = null;
	private FileListViewGroup fileListViewGroup = null;
	private FileListManagerGroup fileListManagerGroup = null;
	private StoreManagerGroup storeManagerGroup = null;

	/**
	 * Constructeur
	 * @param tab Onglet sur lequel est la ToolBar
	 */
	public HGStoreToolBar(HGStoreUniverseTab tab) {

		this.tab = tab;
		initialize();
	}
	
	/**
	 * Initialisation de la barre d'outils
	 */
	private void initialize() {

		// The groups are created in this order, which is presumably their order on the tab.
		mainSelectedGroup = new MainSelectedGroup(tab);
		fileListSelectedGroup = new FileListSelectedGroup(tab);
		fileListViewGroup = new FileListViewGroup(tab);
		fileListManagerGroup = new FileListManagerGroup(tab);
		storeManagerGroup = new StoreManagerGroup(tab);

		// Par défaut tous la barre de groupes est masquée
		fileListSelectedGroup.hide();
		fileListViewGroup.hide();
		fileListManagerGroup.hide();
		storeManagerGroup.hide();

	}
	
	/**
	 * Affichage des groupes correspondant à la sélection
	 * @param selectType Type de l'élément sélectionné
	 * @param selectData Document sélectionné
	 */
	public void selectTab(HGStoreSelectItemType selectType, HGStoreDocumentData selectData) {

		// Masque tous les groupes
		fileListSelectedGroup.hide();
		// Every optional group is hidden first, so a type that matches neither branch leaves only
		// the main group visible.
		fileListViewGroup.hide();
		fileListManagerGroup.hide();
		storeManagerGroup.hide();
		
		// Demande au groupe de se mettre à jour
		mainSelectedGroup.selectItem(selectType);
		
		if (HGStoreSelectItemType.STORAGE_LIST.equals(selectType)) {
			// The file items are loaded before getFileNumber is read, so the count reflects the
			// current list.
			fileListSelectedGroup.loadFileItem(false, null);
			// S'il y a des documents à importer...
			if (fileListSelectedGroup.getFileNumber() > 0) {
				// ... alors affiche le groupe associé
				fileListSelectedGroup.visible();
			}
			fileListViewGroup.visible();
			// No file is selected when the list is first shown, so delete, store and view start
			// disabled.
			fileListManagerGroup.setEnableDelete(false, null);
			fileListManagerGroup.setEnableStore(false, null);
			fileListManagerGroup.setEnableView(false, null);
			fileListManagerGroup.visible();
		}
		else if (HGStoreSelectItemType.STORAGE.equals(selectType)) {
			fileListSelectedGroup.loadFileItem(true, selectData);
			// The selected-file group is always shown for a single document, whatever its file
			// count.
			fileListSelectedGroup.visible();
			
			storeManagerGroup.setEnableView(true, selectData);
			storeManagerGroup.visible();
		}

		// Redraw la toolBar
		tab.getTabFolder().layout();
	}

	// ------------------------------------------------------------------------
	// Getters / Setters
	// ------------------------------------------------------------------------

	public HGStoreUniverseTab getTab() {
		return tab;
	}

	public MainSelectedGroup getMainSelectedGroup() {
		return mainSelectedGroup;
	}

	public FileListSelectedGroup getFileListSelectedGroup() {
		return fileListSelectedGroup;
	}

	public FileListViewGroup getFileListViewGroup() {
		return fileListViewGroup;
	}

	public FileListManagerGroup getFileListManagerGroup() {
		return fileListManagerGroup;
	}

	public StoreManagerGroup getStoreManagerGroup() {
		return storeManagerGroup;
	}
	
}
