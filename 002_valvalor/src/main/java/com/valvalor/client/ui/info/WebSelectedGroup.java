/*
 * Builds the web group of the info ribbon with three action buttons: home opens the localized home
 * address, update runs a version check, and buy opens a purchase address chosen from the installed
 * product. Unlike the main group, these buttons share no select group and act only through their
 * listeners. Default-selection events are ignored by every listener.
 */
package com.valvalor.client.ui.info;

import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.updateVersion.CheckValvaLorVersion;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.program.Program;

public class WebSelectedGroup {

	private HGRibbonGroup group = null;
	
	private RibbonButton homeButton = null;
	private RibbonButton buyButton = null;
	private RibbonButton updateButton = null;

	public WebSelectedGroup(RibbonTab tab) {
		
		init(tab);
	}

	private void init(RibbonTab tab) {
		
		RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("info.toolbar.www.title"),
				Messages.getString("info.toolbar.www.title.tooltip"));
		group = new HGRibbonGroup(tab, Messages.getString("info.toolbar.www.title"));
		group.setTooltip(tooltip);

		RibbonButtonGroup buttonGroup = new RibbonButtonGroup(group);
		buttonGroup.setToolTip(new RibbonTooltip(null, null));

		// All three buttons use the "16" image set and style 4, while the main group's buttons use
		// the "22" set and style 0.
		homeButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("16", "Web_Home.png"),
				Messages.getString("info.toolbar.www.button.home"), 4);
		buyButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("16", "Web_Buy.png"),
				Messages.getString("info.toolbar.www.button.buy"), 4);
		updateButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("16", "Web_Update.png"),
						Messages.getString("info.toolbar.www.button.update"), 4);

		homeButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
				// do nothing
			}

			public void widgetSelected(SelectionEvent event) {

				// Program.launch hands the localized address to the desktop's default handler.
				Program.launch(Messages.getString("info.toolbar.www.value.home"));
			}
		});

		updateButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
				// do nothing
			}

			public void widgetSelected(SelectionEvent event) {

				// A new checker is created on each click.
				CheckValvaLorVersion check = new CheckValvaLorVersion();
				check.checkVersion();
			}
		});

		buyButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
				// do nothing
			}

			public void widgetSelected(SelectionEvent event) {

				// recherche le type de produit
				String product = ValvaLor.getHGBean().getSystemBean().getConfig().getData("1");
				
				// The config value is compared with the localized product labels. If it equals the
				// pro label, the pro purchase address opens; if it equals the enterprise label,
				// the enterprise address opens; any other value falls back to the home address.
				if (Messages.getString("info.version.product.pro").equals(product))
					Program.launch(Messages.getString("info.toolbar.www.value.buy.pro"));
				else if (Messages.getString("info.version.product.enterprise").equals(product))
					Program.launch(Messages.getString("info.toolbar.www.value.buy.enterprise"));
				else
					Program.launch(Messages.getString("info.toolbar.www.value.home"));
			}
		});

		// Create the toolTip
		RibbonTooltip headToolTip = new RibbonTooltip(Messages.getString("info.toolbar.www.button.home"), 
				Messages.getString("info.toolbar.www.button.home.tooltip"));
		homeButton.setToolTip(headToolTip);
		headToolTip = new RibbonTooltip(Messages.getString("info.toolbar.www.button.update"), 
				Messages.getString("info.toolbar.www.button.update.tooltip"));
		updateButton.setToolTip(headToolTip);
		headToolTip = new RibbonTooltip(Messages.getString("info.toolbar.www.button.buy"), 
				Messages.getString("info.toolbar.www.button.buy.tooltip"));
		buyButton.setToolTip(headToolTip);

	}
}
