package com.valvalor.client.ui;

import com.hexapixel.widgets.ribbon.RibbonTooltip;
import com.valvalor.client.ValvaLor;
import com.valvalor.client.constant.HGUniverseMode;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.config.HGConfigUniverseTab;
import com.valvalor.client.ui.consult.HGConsultUniverseTab;
import com.valvalor.client.ui.find.HGFindUniverseTab;
import com.valvalor.client.ui.info.HGInfoUniverseTab;
import com.valvalor.client.ui.scan.HGScanUniverseTab;
import com.valvalor.client.ui.store.HGStoreUniverseTab;
import com.valvalor.client.ui.utils.RessourceFactory;
import com.valvalor.client.ui.utils.widgets.ribbon.HGRibbonTabFolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Ribbon of universe tabs, one per HGUniverseMode handled in selected(). It is not a widget
 * itself: it builds an HGRibbonTabFolder on the main shell.
 */
public class HGUniverseBar {

	/** The tab folder. */
	private HGRibbonTabFolder		tabFolder		= null;
	
	/** The consult tab. */
	private HGConsultUniverseTab	consultTab			= null;
	
	/** The find tab. */
	private HGFindUniverseTab 		findTab 			= null;
	
	/** The store tab. */
	private HGStoreUniverseTab		storeTab			= null;
	
	/** The scan tab. */
	private HGScanUniverseTab		scanTab			= null;
	
	/** The config tab. */
	private HGConfigUniverseTab		configTab			= null;
	
	/** The info tab. */
	private HGInfoUniverseTab		infoTab			= null;
	
	/**
	 * This is the default constructor.
	 */
	public HGUniverseBar() {
		initialize();
	}

	/**
	 * Gets the config tab.
	 * 
	 * @return the configTab
	 */
	public HGConfigUniverseTab getConfigTab() {
		return configTab;
	}

	/**
	 * Gets the consult tab.
	 * 
	 * @return the consultTab
	 */
	public HGConsultUniverseTab getConsultTab() {
		return consultTab;
	}

	/**
	 * Gets the find tab.
	 * 
	 * @return the findTab
	 */
	public HGFindUniverseTab getFindTab() {
		return findTab;
	}

	/**
	 * Gets the info tab.
	 * 
	 * @return the infoTab
	 */
	public HGInfoUniverseTab getInfoTab() {
		return infoTab;
	}

	/**
	 * Gets the store tab.
	 * 
	 * @return the storeTab
	 */
	public HGStoreUniverseTab getStoreTab() {
		return storeTab;
	}

	/**
	 * Gets the scan tab.
	 * 
	 * @return the scanTab
	 */
	public HGScanUniverseTab getScanTab() {
		return scanTab;
	}

	/**
	 * This method initializes the Universe bar.
	 */
	private void initialize() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = SWT.BEGINNING;
		gridData.grabExcessVerticalSpace = false;
		// The folder goes on the main shell looked up through ValvaLor, so this must be constructed
		// after that shell exists. It fills the width but takes no extra height, leaving that to
		// the universe composite below it.
		tabFolder = new HGRibbonTabFolder(ValvaLor.getHG().getUI().getShell(), SWT.DOUBLE_BUFFERED);
		tabFolder.setLayoutData(gridData);
		
		// Consult Tab
		consultTab = new HGConsultUniverseTab(tabFolder, Messages.getString("universe.label.consult"));
		
		// Find Tab
		findTab = new HGFindUniverseTab(tabFolder, Messages.getString("universe.label.find"));
		
		// Store Tab
		storeTab = new HGStoreUniverseTab(tabFolder, Messages.getString("universe.label.store"));
		
		// Scan Tab
		scanTab = new HGScanUniverseTab(tabFolder, Messages.getString("universe.label.scan"));
		
		// Config Tab
		configTab = new HGConfigUniverseTab(tabFolder, Messages.getString("universe.label.config"));
		
		// Info tab
		infoTab = new HGInfoUniverseTab(tabFolder, Messages.getString("universe.label.info"));
		
		// The help image and tooltip are set only once all tabs have been added.
		tabFolder.setHelpImage(RessourceFactory.getRessourceImage("16","Help.png"));
		tabFolder.getHelpButton().setToolTip(new RibbonTooltip(Messages.getString("help.button.tooltip"), null));
	}

	/**
	 * Selected.
	 * 
	 * @param selectedValue the selected value
	 */
	public void selected(HGUniverseMode selectedValue) {
		// A null or unmatched mode leaves the current tab selected. equals is called on the
		// constant, so a null mode does not throw.
		if (HGUniverseMode.CONSULT.equals(selectedValue)){
			tabFolder.selectTab(consultTab);
		}
		else if (HGUniverseMode.FIND.equals(selectedValue)){
			tabFolder.selectTab(findTab);
		}
		else if (HGUniverseMode.STORE.equals(selectedValue)){
			tabFolder.selectTab(storeTab);
		}
		else if (HGUniverseMode.CONFIG.equals(selectedValue)){
			tabFolder.selectTab(configTab);
		}
		else if (HGUniverseMode.INFO.equals(selectedValue)){
			tabFolder.selectTab(infoTab);
		}
		else if (HGUniverseMode.SCAN.equals(selectedValue)){
			tabFolder.selectTab(scanTab);
		}
	}

	/**
	 * Refresh the ribbon composite.
	 */
	public void refresh() {
		// Guards against a refresh before the folder exists.
		if (tabFolder != null){
			tabFolder.layout();
		}
	}
}
