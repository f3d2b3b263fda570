/*
 * Builds a ribbon group with a view button and an export button whose drop-down offers file and
 * path export. Both buttons start disabled. Callers enable them through setEnableViewWrap and
 * setEnableExportWrap, which also hand the chosen wrap preview to the matching listeners. hide
 * clears those references and visible shows the group again. Each of these state changes ends with
 * a redraw of the group.
 */
package com.valvalor.client.ui.find.document;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.find.listener.ExportDocumentFileListener;
import com.valvalor.client.ui.find.listener.ExportDocumentPathListener;
import com.valvalor.client.ui.find.listener.ViewDocumentListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Ribbon group for the document manager actions (view, export)
 */
public class DocumentManagerGroup {

	/**
	 * Group for ribbon bar
	 */
	private HGRibbonGroup group = null;

	/**
	 * Buttons for selected action
	 */
	private RibbonButton viewButton = null;
	/**
	 * Kept as a field because the anonymous selection listener added in init opens this button's
	 * drop-down menu.
	 */
	RibbonButton exportButton = null;

	private ViewDocumentListener viewListener = null;

	/**
	 * Created in init and attached to the drop-down items by createExportMenu; the same instances
	 * later receive the preview list from setEnableExportWrap.
	 */
	private ExportDocumentFileListener exportDocumentFileListener = null;
	private ExportDocumentPathListener exportDocumentPathListener = null;

	/**
	 * Constructor
	 * 
	 * @param tab
	 */
	public DocumentManagerGroup(RibbonTab tab) {
		super();
		init(tab);
	}

	/**
	 * Initialize document ribbon group
	 * 
	 * @param tab
	 */
	private void init(RibbonTab tab) {

		RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("find.toolbar.documentmanager.title"), //$NON-NLS-1$
				Messages.getString("find.toolbar.documentmanager.title.tooltip")); //$NON-NLS-1$

		group = new HGRibbonGroup(tab, Messages.getString("find.toolbar.documentmanager.title")); //$NON-NLS-1$
		group.setTooltip(tooltip);

		RibbonButtonGroup buttonGroupOne = new RibbonButtonGroup(group);
		buttonGroupOne.setToolTip(new RibbonTooltip(null, null));

		viewButton = new RibbonButton(buttonGroupOne, RessourceFactory.getRessourceImage("22", "StoreView.png"),
				Messages.getString("find.toolbar.documentmanager.button.view"), 4); //$NON-NLS-1$
		viewButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "StoreView_Disable.png")); //$NON-NLS-1$
		// Buttons stay disabled until setEnableViewWrap or setEnableExportWrap enables them.
		viewButton.setEnabled(false);

		exportButton = new RibbonButton(buttonGroupOne, RessourceFactory.getRessourceImage("22", "Export.png"),
				Messages.getString("find.toolbar.documentmanager.button.export"), 1); //$NON-NLS-1$
		exportButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Export_Disable.png")); //$NON-NLS-1$
		exportButton.setEnabled(false);

		// Clicking export does not export anything itself; it opens the menu built by
		// createExportMenu, whose items carry the real export listeners.
		exportButton.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			public void widgetSelected(SelectionEvent e) {
				exportButton.showMenu();
			}
		});

		viewListener = new ViewDocumentListener();
		viewButton.addSelectionListener(viewListener);
		// Both export listeners must exist before createExportMenu runs at the end of init,
		// because that method registers these exact instances on the menu items.
		exportDocumentFileListener = new ExportDocumentFileListener();
		exportDocumentPathListener = new ExportDocumentPathListener();

		RibbonTooltip viewTooltip = new RibbonTooltip(
				Messages.getString("find.toolbar.documentmanager.button.view"), //$NON-NLS-1$
				Messages.getString("find.toolbar.documentmanager.button.view.tooltip")); //$NON-NLS-1$
		viewButton.setToolTip(viewTooltip);
		RibbonTooltip exportTooltip = new RibbonTooltip(
				Messages.getString("find.toolbar.documentmanager.button.export"), //$NON-NLS-1$
				Messages.getString("find.toolbar.documentmanager.button.export.tooltip")); //$NON-NLS-1$
		exportButton.setToolTip(exportTooltip);
		createExportMenu();

	}

	/**
	 * Visible
	 */
	public void visible() {
		group.setVisible(true);
		group.redraw();
	}

	/**
	 * Hide Wrap
	 */
	public void hide() {
		group.setVisible(false);
		// Suppression de la ref. vers l'objet
		viewListener.setWrapPreview(null);
		exportDocumentFileListener.setWrapPreviewList(null);
		exportDocumentPathListener.setWrapPreviewList(null);
		group.redraw();
	}

	/**
	 * Define enable wrap preview
	 * 
	 * @param enable
	 * @param wrapPreview
	 */
	public void setEnableViewWrap(boolean enable, HGWrapPreview wrapPreview) {

		viewButton.setEnabled(enable);
		viewListener.setWrapPreview(wrapPreview);

		// Repaint objects
		group.redraw();
	}

	/**
	 * Define wrap export
	 * 
	 * @param enable
	 * @param wrapPreview
	 */
	public void setEnableExportWrap(boolean enable, HGWrapPreview wrapPreview) {

		// The single preview is wrapped in a one-element list because the export listeners take a
		// list; a null preview still gives a list of size one.
		List<HGWrapPreview> list = new ArrayList<HGWrapPreview>();
		list.add(wrapPreview);

		exportButton.setEnabled(enable);
		// Both export listeners share the same list instance.
		exportDocumentFileListener.setWrapPreviewList(list);
		exportDocumentPathListener.setWrapPreviewList(list);

		// Repaint objects
		group.redraw();
	}

	/**
	 * Create Menu extension
	 */
	private void createExportMenu() {
		// The items go into the menu owned by the export button, which is the menu that showMenu
		// displays.
		Menu menu = exportButton.getMenu();
		MenuItem fileItem = new MenuItem(menu, SWT.PUSH);
		fileItem.setText(Messages.getString("find.toolbar.documentmanager.button.export.file")); //$NON-NLS-1$
		fileItem.setImage(RessourceFactory.getRessourceIcon("Add_File")); //$NON-NLS-1$
		fileItem.addSelectionListener(exportDocumentFileListener);

		MenuItem pathItem = new MenuItem(menu, SWT.PUSH);
		pathItem.setText(Messages.getString("find.toolbar.documentmanager.button.export.path")); //$NON-NLS-1$
		pathItem.setImage(RessourceFactory.getRessourceIcon("Add_Path")); //$NON-NLS-1$
		pathItem.addSelectionListener(exportDocumentPathListener);
	}

}
