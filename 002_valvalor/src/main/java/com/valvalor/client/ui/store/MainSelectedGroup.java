package com.valvalor.client.ui.store;

import com.hexapixel.widgets.ribbon.ButtonSelectGroup;
import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.constant.HGStoreSelectItemType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.store.listener.StoreSelectedListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;

/**
 * Groupe des boutons du menu principal
 * 
 * Un bouton est proposé :
 * <ul>
 * <li>Fichiers : permet de sélectionner la liste des fichiers importés</li>
 * </ul>
 */
public class MainSelectedGroup {

	// Groupe de boutons ensemble
	private ButtonSelectGroup selectGroup = null;
	// Groupe du module courant
	private HGRibbonGroup group = null;
	// Bouton de la liste des fichiers
	private RibbonButton fileListButton = null;

	/**
	 * Constructeur
	 * @param tab Onglet du ruban sur lequel est le groupe
	 */
	public MainSelectedGroup(RibbonTab tab) {

		super();
		init(tab);		

	}
	
	/**
	 * Initialisation de la classe courante
	 * @param tab Onglet du ruban sur lequel est le groupe
	 */
	private void init(RibbonTab tab) {

		// Tooltip du groupe
		RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("store.toolbar.main.title"), Messages.getString("store.toolbar.main.title.tooltip"));
		
		group = new HGRibbonGroup(tab, Messages.getString("store.toolbar.main.title"));
		group.setTooltip(tooltip);
		
		RibbonButtonGroup buttonGroup1 = new RibbonButtonGroup(group);
		// The button opens the file list with no document attached.
		buttonGroup1.setToolTip(new RibbonTooltip(null, null));

		// Actions possibles sur les fichiers
		fileListButton = new RibbonButton(buttonGroup1, RessourceFactory.getRessourceImage("22", "HD.png"), Messages.getString("store.toolbar.main.button.documentlist"), 0);
		// The button is registered in a ButtonSelectGroup so selectItem can clear its highlight
		// through deSelect.
		selectGroup = new ButtonSelectGroup();
		fileListButton.setButtonSelectGroup(selectGroup);
		fileListButton.addSelectionListener(new StoreSelectedListener(HGStoreSelectItemType.STORAGE_LIST, null));
		RibbonTooltip fileListTooltip = new RibbonTooltip(Messages.getString("store.toolbar.main.button.documentlist"), Messages.getString("store.toolbar.main.button.documentlist.tooltip"));
		fileListButton.setToolTip(fileListTooltip);

	}
		
	/**
	 * Sélection d'un des boutons du groupe
	 * @param itemType Bouton à sélectionner
	 */
	public void selectItem(HGStoreSelectItemType itemType) {

		// The highlight is cleared first, so any other item type leaves the button unselected.
		selectGroup.deSelect();
		// A single stored document also lights the list button, since it is reached from that
		// list.
		if (HGStoreSelectItemType.STORAGE_LIST.equals(itemType) || HGStoreSelectItemType.STORAGE.equals(itemType))
			fileListButton.setSelected(true);
		group.redraw();
	}

}
