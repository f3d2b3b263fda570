package com.valvalor.client.ui.find;

import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTabFolder;
import com.valvalor.client.action.HGAction;
import com.valvalor.client.constant.HGUniverseMode;

/**
 * Onglet associe a l'univers "Find".
 * 
 */
public class HGFindUniverseTab extends RibbonTab {
	// Attributs ----------------------------------------
	// Composants
	private HGFindToolBar toolBar = null;
	// --------------------------------------------------

	/**
	 * Constructeur.
	 * 
	 * @param tf le composant parent.
	 * @param name le nom du tab.
	 */
	public HGFindUniverseTab(RibbonTabFolder tf, String name)
	{
		super(tf, name);

		// Barre d'outils
		this.toolBar = new HGFindToolBar(this);
	}

	// -------------------------------------------------------------------
	// Getters/Setters
	// - Composants
	/**
	 * Retourne la tool bar du tab.
	 * 
	 * @return la tool bar du tab.
	 */
	public HGFindToolBar getToolBar()
	{
		return this.toolBar;
	}

	// -------------------------------------------------------------------
	// Methodes externes
	@Override
	public void setSelected(boolean state)
	{
		// Selectionne l'univers
		if (state)
		{
			// Selecting the tab also switches the application to the FIND universe before the
			// ribbon marks the tab selected. Deselection is only passed on to the superclass.
			HGAction action = new HGAction();
			HGUniverseMode mode = HGUniverseMode.FIND;
			action.selectUniverse(mode, false);
		}

		super.setSelected(state);
	}
}
