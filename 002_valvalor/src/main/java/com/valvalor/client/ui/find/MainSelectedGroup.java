/*
 * Builds the find-mode ribbon group holding three buttons, one per search type (full text, simple,
 * advanced), and keeps them in step with the current selection. Each button gets a
 * FindSelectedListener carrying its type and a null second argument, so clicks go out through the
 * listener. selectItem, called from HGFindToolBar.selectTab, sets the highlighted button from
 * code. init runs once, from the constructor, and must come before selectItem, since it creates
 * the select group and the buttons that selectItem uses.
 */
package com.valvalor.client.ui.find;

import com.hexapixel.widgets.ribbon.ButtonSelectGroup;
import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.constant.HGFindSelectItemType;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.listener.FindSelectedListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;

/**
 * Groupe d'actions associe a une selection.
 * 
 */
public class MainSelectedGroup {
	// Composants ---------------------------------------
	private HGRibbonGroup group = null;
	/**
	 * Shared by the three buttons; selectItem clears it before marking one button as selected.
	 */
	private ButtonSelectGroup selectGroup = null;
	private RibbonButton findFulltextButton = null;
	private RibbonButton findSimpleButton = null;
	private RibbonButton findAdvanceButton = null;

	// ---------------------------------------------------
	/**
	 * Constructeur.
	 * 
	 * @param tab l'onglet parent.
	 */
	public MainSelectedGroup(RibbonTab tab)
	{
		super();

		// Initialisation
		this.init(tab);
	}

	// -------------------------------------------------------------------
	// Methodes internes
	/**
	 * Initialisation de l'interface.
	 * 
	 * @param tab l'onglet parent.
	 */
	private void init(RibbonTab tab)
	{
		// Groupe de boutons
		RibbonTooltip titleToolTip = new RibbonTooltip(
				Messages.getString("find.toolbar.main.title"),//$NON-NLS-1$
				Messages.getString("find.toolbar.main.title.tooltip"));//$NON-NLS-1$
		// The same message key supplies both the group title and the title of its tooltip.
		this.group = new HGRibbonGroup(tab, Messages.getString("find.toolbar.main.title"));//$NON-NLS-1$
		this.group.setTooltip(titleToolTip);
		// Groupe de boutons
		RibbonButtonGroup buttonGroup = new RibbonButtonGroup(this.group);
		// The button group is given a tooltip with null title and text instead of the group's
		// titled one.
		RibbonTooltip rtt = new RibbonTooltip(null, null);
		buttonGroup.setToolTip(rtt);

		// Boutons de selection d'item
		this.findFulltextButton = new RibbonButton(buttonGroup, //
				RessourceFactory.getRessourceImage("22", "DocumentFind_Fulltext.png"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("find.toolbar.main.button.findfulltext"), //$NON-NLS-1$
				0);
		// All three buttons use the same constructor form, differing only in image file and label
		// key, and all end with the argument 0.
		this.findSimpleButton = new RibbonButton(buttonGroup, //
				RessourceFactory.getRessourceImage("22", "DocumentFind.png"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("find.toolbar.main.button.findsimple"), //$NON-NLS-1$
				0);
		this.findAdvanceButton = new RibbonButton(buttonGroup, //
				RessourceFactory.getRessourceImage("22", "DocumentFind_Advance.png"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("find.toolbar.main.button.findadvance"), //$NON-NLS-1$
				0);

		// Linking the buttons to one ButtonSelectGroup is what lets selectItem clear them all
		// through a single deSelect call.
		this.selectGroup = new ButtonSelectGroup();
		this.findFulltextButton.setButtonSelectGroup(this.selectGroup);
		this.findSimpleButton.setButtonSelectGroup(this.selectGroup);
		this.findAdvanceButton.setButtonSelectGroup(this.selectGroup);

		// ECOUTEURS :
		// - Click sur les boutons de selection d'item
		this.findFulltextButton.addSelectionListener(new FindSelectedListener(HGFindSelectItemType.FIND_FULLTEXT,
		null));
		// Each listener is bound to a fixed type when it is created, so what a click reports
		// depends only on which button was pressed.
		this.findSimpleButton.addSelectionListener(new FindSelectedListener(HGFindSelectItemType.FIND_SIMPLE, null));
		this.findAdvanceButton.addSelectionListener(new FindSelectedListener(HGFindSelectItemType.FIND_ADVANCE, null));

		// Tooltip
		RibbonTooltip findFulltextTT = new RibbonTooltip(
				Messages.getString("find.toolbar.main.button.findfulltext"), //$NON-NLS-1$
				Messages.getString("find.toolbar.main.button.findfulltext.tooltip")); //$NON-NLS-1$
		// Each button's tooltip reuses its label key as the title and adds the matching .tooltip
		// key as the body.
		this.findFulltextButton.setToolTip(findFulltextTT);
		RibbonTooltip findSimpleTT = new RibbonTooltip(
				Messages.getString("find.toolbar.main.button.findsimple"), //$NON-NLS-1$
				Messages.getString("find.toolbar.main.button.findsimple.tooltip")); //$NON-NLS-1$
		this.findSimpleButton.setToolTip(findSimpleTT);
		RibbonTooltip findAdvanceTT = new RibbonTooltip(
				Messages.getString("find.toolbar.main.button.findadvance"), //$NON-NLS-1$
				Messages.getString("find.toolbar.main.button.findadvance.tooltip")); //$NON-NLS-1$
		this.findAdvanceButton.setToolTip(findAdvanceTT);
	}

	// -------------------------------------------------------------------
	// Methodes externes
	/**
	 * Selectionne un bouton.
	 * 
	 * @param type le type de recherche a selectionner.
	 */
	public void selectItem(HGFindSelectItemType type)
	{
		// Clearing first means a type matching none of the buttons, including null, leaves no
		// button selected; e.g. FIND_SIMPLE clears the group, then selects only the simple button,
		// and the group is redrawn at the end to show the change.
		this.selectGroup.deSelect();

		if (HGFindSelectItemType.FIND_FULLTEXT.equals(type))
		{
			this.findFulltextButton.setSelected(true);
		}
		else if (HGFindSelectItemType.FIND_SIMPLE.equals(type))
		{
			this.findSimpleButton.setSelected(true);
		}
		else if (HGFindSelectItemType.FIND_ADVANCE.equals(type))
		{
			this.findAdvanceButton.setSelected(true);
		}

		// Rafraichissement
		this.group.redraw();
	}
}
