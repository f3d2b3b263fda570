package com.valvalor.client.ui.scan.action;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGScanUniverseBean;

public class HGScanUniverseAction {

	
	// ------------------------------------------------------------------------
	// Initialisation de l'espace de vie HGScan
	// ------------------------------------------------------------------------
	/**
	 * Nettoyage du bean associé à l'espace Scan
	 */
	public void cleanScanUniverse() {
		// Dropping the bean lets the next initScanUniverse call build a fresh one.
		ValvaLor.getHGBean().setScanUniverseBean(null);
	}

	/**
	 * Création si nécessaire du bean associé à l'espace Scan
	 * @return Indicateur si le bean a été créé ou pas
	 */
	public boolean initScanUniverse() {
		// Calling this again is harmless. An existing bean is kept as it is, and false tells the
		// caller nothing was created.
		if (ValvaLor.getHGBean().getScanUniverseBean() != null)
			return false;
		HGScanUniverseBean scanBean = new HGScanUniverseBean();
		ValvaLor.getHGBean().setScanUniverseBean(scanBean);
		return true;
	}

	
}
