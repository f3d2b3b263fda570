/*
 * Builds a ribbon group with two dropdown buttons for the scanned-document list: one sets the
 * table display size, the other places the preview or hides it. Choosing a menu entry finds the
 * loaded scan composite and passes the mode to its details composite. The public setViewMode and
 * setPreviewMode only bring the ribbon in line with a given mode: they check the matching radio
 * item, swap the button icon and redraw. Those setters address menu items by position, so the
 * menus must keep the order in which they are built.
 */
package com.valvalor.client.ui.scan;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGDocumentViewMode;
import com.valvalor.client.constant.HGTableViewMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Groupe des boutons du groupe d'affichage de la liste des documents scanné.<br>
 * 
 * Deux boutons sont proposés :
 * <ul>
 * <li>Mode d'affichage : permet de choisir la taille d'affichage de la liste</li>
 * <li>Preview : permet de choisir la position de l'aperçu</li>
 * </ul>
 */
public class ScannerViewGroup {

	// Groupe du module courant
	private HGRibbonGroup group = null;
	// Bouton de mode d'affichage
	RibbonButton viewModeButton = null;
	// Bouton de la liste déroulante du mode de preview
	RibbonButton previewButton = null;
	
	/**
	 * Constructeur
	 * @param tab Onglet du ruban sur lequel est le groupe
	 */
	public ScannerViewGroup(RibbonTab tab) {

		super();
		// init builds the group, buttons and menus, so the setters can use them as soon as the
		// constructor returns.
		init(tab);		

	}
	
	/**
	 * Initialisation de la classe courante
	 * @param tab Onglet du ruban sur lequel est le groupe
	 */
	private void init(RibbonTab tab) {

		// Tooltip du groupe
		RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("scan.toolbar.documentlistview.title"), Messages.getString("scan.toolbar.documentlistview.title.tooltip"));
		
		// The group is created first because the button group is parented to it, and both setters
		// redraw it later.
		group = new HGRibbonGroup(tab, Messages.getString("scan.toolbar.documentlistview.title"));
		group.setTooltip(tooltip);

		RibbonButtonGroup buttonGroup = null;
		buttonGroup = new RibbonButtonGroup(group);

		// Boutons avec liste déroulante
		viewModeButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "ViewMode_Low.png"), Messages.getString("scan.toolbar.documentlistview.button.viewmode"), 1);
		// The starting icons show the low view mode and no preview; the setters replace them.
		previewButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "Preview_None.png"), Messages.getString("scan.toolbar.documentlistview.button.preview"), 1);

		// The menus are filled only after both buttons are assigned, since each builder reads its
		// button's menu through the field.
		createViewModeMenu();
		createPreviewMenu();
		// Clicking a button only opens its dropdown; the mode change happens in the menu items'
		// listeners.
		viewModeButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				viewModeButton.showMenu();
			}
		});
		previewButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			public void widgetSelected(SelectionEvent e) {
				previewButton.showMenu();
			}
		});
	}
	
	/**
	 * Création de la liste déroulante du mode d'affichage
	 */
	private void createViewModeMenu() {
		
		// Items are appended as very high, high, medium, low, giving indices 0 to 3, which
		// setViewMode relies on.
		Menu menu = viewModeButton.getMenu();

		MenuItem veryHighItem = new MenuItem(menu, SWT.RADIO);
		veryHighItem.setText(Messages.getString("scan.toolbar.documentlistview.button.view.veryhigh"));
		veryHighItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_VeryHigh"));

		MenuItem highItem = new MenuItem(menu, SWT.RADIO);
		highItem.setText(Messages.getString("scan.toolbar.documentlistview.button.view.high"));
		highItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_High"));

		MenuItem mediumItem = new MenuItem(menu, SWT.RADIO);
		mediumItem.setText(Messages.getString("scan.toolbar.documentlistview.button.view.medium"));
		mediumItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_Medium"));

		MenuItem lowItem = new MenuItem(menu, SWT.RADIO);
		lowItem.setText(Messages.getString("scan.toolbar.documentlistview.button.view.low"));
		lowItem.setImage(RessourceFactory.getRessourceIcon("ViewMode_Low"));

		// The listener is bound to one table mode and looks up the details composite each time an
		// event arrives, instead of holding a reference to it. The cast throws ClassCastException
		// if the loaded composite is not an HGScanComposite.
		class SelectViewModeListener implements SelectionListener {

			private HGTableViewMode viewMode = null;
			
			public SelectViewModeListener(HGTableViewMode viewMode) {
				this.viewMode = viewMode;
			}
			
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				// SWT radio menu items also send a selection event to the item losing its check,
				// so unchecked events are ignored and only the newly chosen mode is applied.
				if (!((MenuItem) event.widget).getSelection()) {
					return;
				}
				((HGScanComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite().setViewMode(viewMode);
			}
		}
		// Each item carries its own mode constant, so one listener class serves all four entries.
		veryHighItem.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH));
		highItem.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_HIGH));
		mediumItem.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_MEDIUM));
		lowItem.addSelectionListener(new SelectViewModeListener(HGTableViewMode.TABLE_VIEW_MODE_LOW));
	}
	
	/**
	 * Initialisation d'un mode d'affichage
	 * @param viewMode Mode d'affichage
	 */
	public void setViewMode(HGTableViewMode viewMode) {
		
		Menu menu = viewModeButton.getMenu();
		// All four checks are cleared first, so at most one is checked afterwards. For null or an
		// unknown mode, nothing stays checked and the icon keeps its previous image.
		for (int i = 0; i < 4; i++) {
			menu.getItem(i).setSelection(false);
		}
		// Example: TABLE_VIEW_MODE_MEDIUM fails the first two tests, checks item 2 and sets the
		// medium icon.
		if (HGTableViewMode.TABLE_VIEW_MODE_VERYHIGH.equals(viewMode)) {
			menu.getItem(0).setSelection(true);
			viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_VeryHigh.png"));
		}
		else if (HGTableViewMode.TABLE_VIEW_MODE_HIGH.equals(viewMode)) {
			menu.getItem(1).setSelection(true);
			viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_High.png"));
		}
		else if (HGTableViewMode.TABLE_VIEW_MODE_MEDIUM.equals(viewMode)) {
			menu.getItem(2).setSelection(true);
			viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_Medium.png"));
		}
		else if (HGTableViewMode.TABLE_VIEW_MODE_LOW.equals(viewMode)) {
			menu.getItem(3).setSelection(true);
			viewModeButton.setImage(RessourceFactory.getRessourceImage("22", "ViewMode_Low.png"));
		}
		group.redraw();
	}
	
	/**
	 * Création de la liste déroulante du mode de preview
	 */
	private void createPreviewMenu() {
		
		Menu menu = previewButton.getMenu();

		MenuItem noneItem = new MenuItem(menu, SWT.RADIO);
		noneItem.setText(Messages.getString("scan.toolbar.documentlistview.button.preview.none"));
		noneItem.setImage(RessourceFactory.getRessourceIcon("Preview_None"));

		// The separator takes index 1, which is why setPreviewMode addresses right and bottom at
		// indices 2 and 3.
		new MenuItem(menu, SWT.SEPARATOR);
		 
		MenuItem rightItem = new MenuItem(menu, SWT.RADIO);
		rightItem.setText(Messages.getString("scan.toolbar.documentlistview.button.preview.right"));
		rightItem.setImage(RessourceFactory.getRessourceIcon("Preview_Right"));
		
		MenuItem bottomItem = new MenuItem(menu, SWT.RADIO);
		bottomItem.setText(Messages.getString("scan.toolbar.documentlistview.button.preview.bottom"));
		bottomItem.setImage(RessourceFactory.getRessourceIcon("Preview_Bottom"));
		
		// Same shape as the view mode listener, but it carries a document preview mode and
		// forwards it on every selection event.
		class SelectViewModeListener implements SelectionListener {

			private HGDocumentViewMode viewMode = null;
			
			public SelectViewModeListener(HGDocumentViewMode viewMode) {
				this.viewMode = viewMode;
			}
			
			public void widgetDefaultSelected(SelectionEvent event) {
			}

			public void widgetSelected(SelectionEvent event) {
				((HGScanComposite) ValvaLor.getHG().getUI().getUniverseComposite().getLoadedComposite()).getDetailsComposite().setPreviewMode(viewMode);
			}
		}
		// There are three entries, one per preview mode; the separator gets no listener.
		noneItem.addSelectionListener(new SelectViewModeListener(HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE));
		rightItem.addSelectionListener(new SelectViewModeListener(HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT));
		bottomItem.addSelectionListener(new SelectViewModeListener(HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM));
	    
	}
	
	/**
	 * Initialisation d'un mode de preview
	 * @param previewMode Mode de preview
	 */
	public void setPreviewMode(HGDocumentViewMode previewMode) {
		
		Menu menu = previewButton.getMenu();
		// The loop covers all four items, the separator at index 1 included. Null or an unknown
		// mode leaves nothing checked and the icon unchanged.
		for (int i = 0; i < 4; i++) {
			menu.getItem(i).setSelection(false);
		}
		if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_NONE.equals(previewMode)) {
			menu.getItem(0).setSelection(true);
			previewButton.setImage(RessourceFactory.getRessourceImage("22", "Preview_None.png"));

		}
		else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_RIGHT.equals(previewMode)) {
			// Example: DOCUMENT_VIEW_MODE_RIGHT checks item 2, past the separator, and shows the
			// right-preview icon.
			menu.getItem(2).setSelection(true);
			previewButton.setImage(RessourceFactory.getRessourceImage("22", "Preview_Right.png"));
		}
		else if (HGDocumentViewMode.DOCUMENT_VIEW_MODE_BOTTOM.equals(previewMode)) {
			menu.getItem(3).setSelection(true);
			previewButton.setImage(RessourceFactory.getRessourceImage("22", "Preview_Bottom.png"));
		}
		group.redraw();
	}

}
