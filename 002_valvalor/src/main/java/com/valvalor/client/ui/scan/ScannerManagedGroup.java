/*
 * Builds a ribbon group of six page-handling buttons (rotate left, rotate right, move up, move
 * down, preview and remove), all disabled when created. Each button's selection calls the matching
 * action method on the details composite of the currently loaded HGScanComposite. That composite
 * is looked up through the ValvaLor UI chain on every click rather than kept in a field.
 * enableAction turns the buttons on or off afterwards: preview follows its own flag, the other
 * five share a second flag, and then the group is redrawn.
 */
package com.valvalor.client.ui.scan;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonGroupSeparator;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Ribbon du groupe de gestion des pages scannées
 */
public class ScannerManagedGroup
{
	// Groupe du ribbon
	private HGRibbonGroup group = null;

	/**
	 * Package-private like the other buttons below; created in init and kept so that enableAction
	 * can toggle them later.
	 */
	RibbonButton rotLeftButton = null;
	RibbonButton rotRightButton = null;

	RibbonButton upButton = null;
	RibbonButton downButton = null;

	/**
	 * Preview has its own flag in enableAction, separate from the five other buttons.
	 */
	RibbonButton previewButton = null;
	RibbonButton deleteButton = null;

	/**
	 * Constructeur
	 * 
	 * @param tab
	 *            Onglet parent
	 */
	public ScannerManagedGroup(RibbonTab tab)
	{
		// All widgets and listeners are built here, so the buttons exist, disabled, as soon as the
		// constructor returns and enableAction can be called right away.
		init(tab);
	}

	/**
	 * Initialisation du Ribbon
	 * 
	 * @param tab
	 *            Onglet parent
	 */
	private void init(RibbonTab tab)
	{
		// Reused for every tooltip: first the group's, then one per button at the end of init.
		RibbonTooltip tooltip = null;

		// Ribbon
		tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.managed.title"), Messages.getString("scan.toolbar.managed.title.tooltip"));
		// The group is created on the given tab before any button, since each button takes the
		// group as its parent.
		this.group = new HGRibbonGroup(tab, Messages.getString("scan.toolbar.managed.title"));
		this.group.setTooltip(tooltip);

		// Rotation gauche
		this.rotLeftButton = new RibbonButton(this.group, RessourceFactory.getRessourceImage("32", "Scan_Left.png"), Messages.getString("scan.toolbar.managed.button.rotation"), 4);
		// The disabled image is what the user sees until enableAction switches the button on.
		this.rotLeftButton.setDisabledImage(RessourceFactory.getRessourceImage("32", "Scan_Left_Disable.png"));
		// Every button starts disabled, so no action can reach the details composite before
		// enableAction enables it.
		this.rotLeftButton.setEnabled(false);

		// Rotation droite
		this.rotRightButton = new RibbonButton(this.group, RessourceFactory.getRessourceImage("32", "Scan_Right.png"), Messages.getString("scan.toolbar.managed.button.rotation"), 4);
		this.rotRightButton.setDisabledImage(RessourceFactory.getRessourceImage("32", "Scan_Right_Disable.png"));
		this.rotRightButton.setEnabled(false);

		// Separator
		new RibbonGroupSeparator(this.group);

		// Déplacer précédent
		this.upButton = new RibbonButton(this.group, RessourceFactory.getRessourceImage("32", "Previous.png"), Messages.getString("scan.toolbar.managed.button.move.up"), 4);
		this.upButton.setDisabledImage(RessourceFactory.getRessourceImage("32", "Previous_Disable.png"));
		this.upButton.setEnabled(false);

		// Déplacer suivant
		this.downButton = new RibbonButton(this.group, RessourceFactory.getRessourceImage("32", "Next.png"), Messages.getString("scan.toolbar.managed.button.move.down"), 4);
		this.downButton.setDisabledImage(RessourceFactory.getRessourceImage("32", "Next_Disable.png"));
		this.downButton.setEnabled(false);

		// Separator
		new RibbonGroupSeparator(this.group);
		
		// Prévisualiser
		this.previewButton = new RibbonButton(this.group, RessourceFactory.getRessourceImage("32", "Preview.png"), Messages.getString("scan.toolbar.managed.button.preview"), 4);
		this.previewButton.setDisabledImage(RessourceFactory.getRessourceImage("32", "Preview_Disable.png"));
		this.previewButton.setEnabled(false);

		// Separator
		new RibbonGroupSeparator(this.group);
		
		// Supprimer
		this.deleteButton = new RibbonButton(this.group, RessourceFactory.getRessourceImage("32", "Delete.png"), Messages.getString("scan.toolbar.managed.button.remove"), 4);
		this.deleteButton.setDisabledImage(RessourceFactory.getRessourceImage("32", "Delete_Disable.png"));
		this.deleteButton.setEnabled(false);

		// Listeners
		// Rotation gauche
		this.rotLeftButton.addSelectionListener(new SelectionListener()
		{
			// Default selection does nothing; only widgetSelected triggers an action, here and in
			// every listener below.
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			// The target is resolved on each click, so the action applies to whichever composite
			// is loaded at that moment; the cast requires that composite to be an HGScanComposite.
			public void widgetSelected(SelectionEvent e)
			{
				((HGScanComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite().actionRotationLeft();
			}
		});

		// Rotation droite
		this.rotRightButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{
				((HGScanComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite().actionRotationRight();
			}
		});

		// Déplacer vers le haut
		this.upButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{
				((HGScanComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite().actionMoveUp();
			}
		});

		// Déplacer vers le bas
		this.downButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{
				((HGScanComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite().actionMoveDown();
			}
		});

		// Prévisualiser
		this.previewButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{
				((HGScanComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite().actionPreview();
			}
		});

		// Supprimer
		this.deleteButton.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			public void widgetSelected(SelectionEvent e)
			{
				((HGScanComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite().actionRemove();
			}
		});

		// Tooltip
		tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.managed.button.rotation"), Messages.getString("scan.toolbar.managed.button.rotation.left.tooltip"));
		// Each tooltip takes the button's label as its title; both rotation buttons share the
		// rotation title and differ only in their text key.
		this.rotLeftButton.setToolTip(tooltip);
		tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.managed.button.rotation"), Messages.getString("scan.toolbar.managed.button.rotation.right.tooltip"));
		this.rotRightButton.setToolTip(tooltip);

		tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.managed.button.move.up"), Messages.getString("scan.toolbar.managed.button.move.up.tooltip"));
		this.upButton.setToolTip(tooltip);
		tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.managed.button.move.down"), Messages.getString("scan.toolbar.managed.button.move.down.tooltip"));
		this.downButton.setToolTip(tooltip);

		tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.managed.button.preview"), Messages.getString("scan.toolbar.managed.button.preview.tooltip"));
		this.previewButton.setToolTip(tooltip);

		tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.managed.button.remove"), Messages.getString("scan.toolbar.managed.button.remove.tooltip"));
		this.deleteButton.setToolTip(tooltip);
	}

	/**
	 * Active ou non les actions
	 * 
	 * @param previewEnabled
	 *            Activer / désactiver le bouton prévisualiser
	 * @param enabled
	 *            Activer  / désactiver les autres actions
	 */
	public void enableAction(boolean previewEnabled, boolean enabled)
	{
		// Example: enableAction(true, false) leaves only preview clickable, while
		// enableAction(false, true) enables rotation, moving and removal but not preview.
		this.previewButton.setEnabled(previewEnabled);

		this.rotLeftButton.setEnabled(enabled);
		this.rotRightButton.setEnabled(enabled);

		this.upButton.setEnabled(enabled);
		this.downButton.setEnabled(enabled);

		this.deleteButton.setEnabled(enabled);

		// Redraws the group so the new enabled states and disabled images appear at once.
		this.group.redraw();
	}
}
