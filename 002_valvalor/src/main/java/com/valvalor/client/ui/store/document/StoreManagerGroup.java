/*
 * Adds a document-manager group with a single view button to a ribbon tab and lets callers show or
 * hide it and switch the button on or off. The button starts disabled and is wired to one
 * ViewFileListener that receives the document bean through setEnableView; hide clears that bean.
 * Each public method ends by redrawing the group so the ribbon shows the change at once.
 */
package com.valvalor.client.ui.store.document;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.bean.HGStoreDocumentData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.store.listener.ViewFileListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;

public class StoreManagerGroup {

	private HGRibbonGroup group = null;

	// Button
	private RibbonButton viewButton = null;

	// Listener
	private ViewFileListener viewListener = null;

	public StoreManagerGroup(RibbonTab tab) {
		init(tab);
	}

	private void init(RibbonTab tab) {
		RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("store.toolbar.documentmanager.title"), Messages.getString("store.toolbar.documentmanager.title.tooltip"));

		group = new HGRibbonGroup(tab, Messages.getString("store.toolbar.documentmanager.title"));
		group.setTooltip(tooltip);

		RibbonButtonGroup buttonManagerGroup = new RibbonButtonGroup(group);
		buttonManagerGroup.setToolTip(new RibbonTooltip(null, null));

		viewButton = new RibbonButton(buttonManagerGroup, RessourceFactory.getRessourceImage("22", "StoreView.png"), Messages.getString("store.toolbar.documentmanager.button.view"), 4);
		viewButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "StoreView_Disable.png"));
		// Stays disabled until setEnableView passes true, because the listener holds no document
		// bean yet.
		viewButton.setEnabled(false);
		viewListener = new ViewFileListener();
		viewButton.addSelectionListener(viewListener);
		RibbonTooltip viewTooltip = new RibbonTooltip(Messages.getString("store.toolbar.documentmanager.button.view"), Messages.getString("store.toolbar.documentmanager.button.view.tooltip"));
		viewButton.setToolTip(viewTooltip);

	}

	public void visible() {
		group.setVisible(true);

		// Force redraw
		group.redraw();
	}

	public void hide() {
		// Hiding also sets the listener's bean to null, so it keeps no document once the group is
		// hidden.
		group.setVisible(false);

		// No Data
		viewListener.setData(null);

		// Force redraw
		group.redraw();
	}

	/**
	 * The enabled flag and the bean are set independently, so a caller can enable the button with
	 * null data or disable it while passing a bean; the listener keeps whichever bean was given
	 * last.
	 */
	public void setEnableView(boolean enable, HGStoreDocumentData data) {

		// Enable or disable the view button
		viewButton.setEnabled(enable);

		// Register the data in the listener
		viewListener.setData(data);

		// Force redraw
		group.redraw();
	}
}
