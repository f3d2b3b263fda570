package com.valvalor.client.ui.scan;

/**
 * Holds the three scanner groups of a scan tab, each built with that tab.
 */
public class HGScanToolBar {

	/** tab */
	private HGScanUniverseTab tab = null;

	/** group selected */
	private ScannerSelectedGroup scannerSelectedGroup = null;

	/** group view */
	private ScannerViewGroup scannerViewGroup = null;

	/** group managed */
	private ScannerManagedGroup scannerManagedGroup = null;

	/**
	 * Constructor de la classe HGScanToolBar.
	 * 
	 * @param tab
	 *            tab
	 */
	public HGScanToolBar(HGScanUniverseTab tab) {
		// Set before initialize, because each group is constructed with the tab.
		this.tab = tab;
		initialize();
	}

	/**
	 * Initialisation de la classe.
	 */
	private void initialize() {

		// selected group
		scannerSelectedGroup = new ScannerSelectedGroup(tab);

		// view group
		scannerViewGroup = new ScannerViewGroup(tab);

		// managed group
		scannerManagedGroup = new ScannerManagedGroup(tab);

		hideAll();
	}

	/**
	 * Masque tous les group.
	 */
	public void hideAll() {
	}

	/**
	 * @return the tab
	 */
	public HGScanUniverseTab getTab() {
		return tab;
	}

	/**
	 * @return the scannerSelectedGroup
	 */
	public ScannerSelectedGroup getScannerSelectedGroup() {
		return scannerSelectedGroup;
	}

	/**
	 * @return the scannerViewGroup
	 */
	public ScannerViewGroup getScannerViewGroup() {
		return scannerViewGroup;
	}

	/**
	 * @return the scannerManagedGroup
	 */
	public ScannerManagedGroup getScannerManagedGroup() {
		return scannerManagedGroup;
	}
}
