/*
 * Scan options covering color, scanner interface and document feeder settings.
 */
package com.valvalor.client.constant;

public enum HGScanMode {

	COLOR_COLOR,
	COLOR_NB,
	INTERFACE_HIDE,
	INTERFACE_SHOW,
	ADF_CHARGEUR,
	ADF_PLAT,
	ADF_RECTO,
	ADF_RECTOVERSO,
	COLOR_GRAY;
}
