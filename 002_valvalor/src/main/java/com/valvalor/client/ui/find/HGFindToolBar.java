package com.valvalor.client.ui.find;

import com.hexapixel.widgets.ribbon.RibbonTabFolder;
import com.valvalor.client.constant.HGFindSelectItemType;
import com.valvalor.client.ui.find.document.DocumentManagerGroup;
import com.valvalor.client.ui.find.documentlist.DocumentListManagerGroup;
import com.valvalor.client.ui.find.documentlist.DocumentListSelectedGroup;
import com.valvalor.client.ui.find.documentlist.DocumentListViewGroup;
import com.valvalor.client.ui.find.documentlist.HGDocumentListPreviewComposite;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

/**
 * Tool bar associee a l'univers "Find".
 * 
 */
public class HGFindToolBar {
	// Attributs ----------------------------------------
	private HGFindUniverseTab tab = null;
	// Composants
	private MainSelectedGroup mainSelectedGroup = null;
	private DocumentListSelectedGroup documentListSelectedGroup = null;
	private DocumentListViewGroup documentListViewGroup = null;
	private DocumentListManagerGroup documentListManagerGroup = null;
	private DocumentManagerGroup documentManagerGroup = null;

	// ---------------------------------------------------
	/**
	 * Constructeur.
	 * 
	 * @param tab l'onglet parent.
	 */
	public HGFindToolBar(HGFindUniverseTab tab)
	{
		super();

		// Attributs
		this.tab = tab;
		// Creation
		initialize();
	}

	// -------------------------------------------------------------------
	// Methodes internes
	/**
	 * Creation.
	 */
	private void initialize()
	{
		// Every group is created only once, here. Only the main selection group starts visible;
		// selectTab and activeDocumentList show the others on demand.
		this.mainSelectedGroup = new MainSelectedGroup(this.tab);
		this.documentListSelectedGroup = new DocumentListSelectedGroup(this.tab);
		this.documentListViewGroup = new DocumentListViewGroup(this.tab);
		this.documentListManagerGroup = new DocumentListManagerGroup(this.tab);
		this.documentManagerGroup = new DocumentManagerGroup(this.tab);

		this.documentListSelectedGroup.hide();
		this.documentListViewGroup.hide();
		this.documentListManagerGroup.hide();
		this.documentManagerGroup.hide();
	}

	// -------------------------------------------------------------------
	// Methodes externes
	/**
	 * Selectionne un onglet.
	 */
	public void selectTab(HGFindSelectItemType selectItemType, HGWrapPreview wrapItem)
	{
		// Reset
		this.documentListSelectedGroup.hide();
		// Each call starts with every optional group hidden, so groups shown for a previous
		// selection never linger.
		this.documentListViewGroup.hide();
		this.documentListManagerGroup.hide();
		this.documentManagerGroup.hide();

		// Menu de selection
		this.mainSelectedGroup.selectItem(selectItemType);

		// Document selectionne
		if (wrapItem != null)
		{
			// Document groups appear only when a document is selected. With no document, only the
			// main selection group stays visible.
			this.documentListSelectedGroup.loadWrapItem(true, wrapItem);
			this.documentListSelectedGroup.visible();
			// Gestion des boutons
			this.documentManagerGroup.setEnableViewWrap(true, wrapItem);
			// View and export are enabled for the selected document.
			this.documentManagerGroup.setEnableExportWrap(true, wrapItem);
			this.documentManagerGroup.visible();
		}

		// Rafraichissement
		HGFindUniverseTab tab = this.getTab();
		RibbonTabFolder tf = tab.getTabFolder();
		// The ribbon is laid out again after the visibility changes, so the new set of visible
		// groups gets its positions.
		tf.layout();
	}

	// -------------------------------------------------------------------
	// Methodes externes
	/**
	 * Active une preview liste particuliere.
	 */
	public void activeDocumentList(HGDocumentListPreviewComposite composite)
	{
		// Reset
		this.documentListSelectedGroup.hide();
		this.documentListViewGroup.hide();
		this.documentListManagerGroup.hide();
		this.documentManagerGroup.hide();

		// Gestion de l'affichage
		if (composite != null)
		{
			// A null composite leaves every optional group hidden. Otherwise the view group is
			// rebuilt and bound to the given list view.
			this.documentListViewGroup.initGroupList();
			this.documentListViewGroup.visible(composite);
			// Every list action starts disabled, with no target document.
			this.documentListManagerGroup.setEnableConsultWrap(false, null);
			this.documentListManagerGroup.setEnableDeleteWrap(false, null);
			this.documentListManagerGroup.setEnableViewWrap(false, null);
			this.documentListManagerGroup.setEnableExportWrap(false, null);
			this.documentListManagerGroup.setEnableRenameWrap(false, null);
			this.documentListManagerGroup.visible();

			// Gestion du document selectionne
			this.documentListSelectedGroup.loadWrapItem(false, null);
			// The selected group is shown only when at least one document is loaded into it. With
			// zero it stays hidden.
			if (this.documentListSelectedGroup.getWrapNumber() > 0)
			{
				this.documentListSelectedGroup.visible();
			}
		}

		// Rafraichissement
		HGFindUniverseTab tab = this.getTab();
		RibbonTabFolder tf = tab.getTabFolder();
		tf.layout();
	}

	// -------------------------------------------------------------------
	// Getters/Setters
	// - Attributs
	/**
	 * Retourne l'onglet parent.
	 * 
	 * @return l'onglet parent.
	 */
	public HGFindUniverseTab getTab()
	{
		return this.tab;
	}

	// - Composants
	/**
	 * Retourne le groupe de boutons de la selection.
	 * 
	 * @return le groupe de boutons de la selection.
	 */
	public MainSelectedGroup getMainSelectedGroup()
	{
		return this.mainSelectedGroup;
	}

	/**
	 * Retourne le groupe de boutons du document selectionne.
	 * 
	 * @return le groupe de boutons du document selectionne.
	 */
	public DocumentListSelectedGroup getDocumentListSelectedGroup()
	{
		return this.documentListSelectedGroup;
	}

	/**
	 * Retourne le groupe de boutons sur la visibilite de la liste.
	 * 
	 * @return le groupe de boutons sur la visibilite de la liste.
	 */
	public DocumentListViewGroup getDocumentListViewGroup()
	{
		return this.documentListViewGroup;
	}

	/**
	 * Retourne le groupe de boutons sur la liste.
	 * 
	 * @return le groupe de boutons sur la liste.
	 */
	public DocumentListManagerGroup getDocumentListManagerGroup()
	{
		return this.documentListManagerGroup;
	}

	/**
	 * Retourne le groupe de boutons sur le manager.
	 * 
	 * @return le groupe de boutons sur le manager.
	 */
	public DocumentManagerGroup getDocumentManagerGroup()
	{
		return this.documentManagerGroup;
	}
}
