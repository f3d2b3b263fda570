/*
 * Builds the main group of the info ribbon with a version button and a register button that share
 * one select group, each wired to a listener carrying its item type. selectTab clears that group
 * and highlights the button matching the given type, so a type matching neither leaves both
 * unselected. The register button's enabled state is decided once here from the connected user's
 * mode, and this class never updates it afterwards.
 */
package com.valvalor.client.ui.info;

import com.hexapixel.widgets.ribbon.ButtonSelectGroup;
import com.hexapixel.widgets.ribbon.RibbonButton;
import com.hexapixel.widgets.ribbon.RibbonButtonGroup;
import com.hexapixel.widgets.ribbon.RibbonTab;
import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGUserConnectedBean;
import com.valvalor.client.constant.HGInfoSelectItemType;
import com.valvalor.client.constant.HGUserMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.info.listener.InfoSelectedListener;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonGroup;

public class MainSelectedGroup {

	private HGRibbonGroup group = null;
	
	private ButtonSelectGroup selectGroup = null;
	private RibbonButton versionButton = null;
	private RibbonButton registerButton = null;

	public MainSelectedGroup(RibbonTab tab) {
		
		init(tab);
	}

	private void init(RibbonTab tab) {
		
		RibbonTooltip tooltip = new RibbonTooltip(Messages.getString("info.toolbar.main.title"),
				Messages.getString("info.toolbar.main.title.tooltip"));
		group = new HGRibbonGroup(tab, Messages.getString("info.toolbar.main.title"));
		group.setTooltip(tooltip);
		
		RibbonButtonGroup buttonGroup = new RibbonButtonGroup(group);
		// The button group gets a tooltip with no title and no text.
		buttonGroup.setToolTip(new RibbonTooltip(null, null));
		
		versionButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "ValvaLor.png"),
				Messages.getString("info.toolbar.main.button.version"), 0);
		registerButton = new RibbonButton(buttonGroup, RessourceFactory.getRessourceImage("22", "Register.png"),
						Messages.getString("info.toolbar.main.button.register"), 0);
		// Shown while the button is disabled for non-admin users below.
		registerButton.setDisabledImage(RessourceFactory.getRessourceImage("22", "Register_Disable.png"));
			
		selectGroup =  new ButtonSelectGroup();

		versionButton.setButtonSelectGroup(selectGroup);
		registerButton.setButtonSelectGroup(selectGroup);

		// Each listener receives its item type, so both buttons use the same listener class.
		versionButton.addSelectionListener(new InfoSelectedListener(HGInfoSelectItemType.VERSION));
		registerButton.addSelectionListener(new InfoSelectedListener(HGInfoSelectItemType.REGISTER));

		// Create the toolTip
		RibbonTooltip headToolTip = new RibbonTooltip(Messages.getString("info.toolbar.main.button.version"), 
				Messages.getString("info.toolbar.main.button.version.tooltip"));
		versionButton.setToolTip(headToolTip);
		headToolTip = new RibbonTooltip(Messages.getString("info.toolbar.main.button.register"), 
				Messages.getString("info.toolbar.main.button.register.tooltip"));
		registerButton.setToolTip(headToolTip);

		HGUserConnectedBean userBean = ValvaLor.getHGBean().getUserConnectedBean();
		// Calling ADMIN.equals keeps a null user mode from throwing; it simply leaves the button
		// disabled.
		registerButton.setEnabled(HGUserMode.ADMIN.equals(userBean
				.getUserMode()));
	}

	public void selectTab(HGInfoSelectItemType selectionLevel1) {

		// Clears the previous selection before marking the new button.
		selectGroup.deSelect();
		
		if (HGInfoSelectItemType.VERSION.equals(selectionLevel1)) 
			versionButton.setSelected(true);
		else if (HGInfoSelectItemType.REGISTER.equals(selectionLevel1)) 
			registerButton.setSelected(true);

		group.redraw();
	}
}
