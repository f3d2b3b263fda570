/*
 * Color skins available for the ribbon.
 */
package com.valvalor.client.constant;

public enum HGUserRibbonSkin {

	GRAY,
	BLUE;
}
