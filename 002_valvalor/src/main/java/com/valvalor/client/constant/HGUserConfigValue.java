/*
 * Names for the stored position and size of the user interface window.
 */
package com.valvalor.client.constant;

public enum HGUserConfigValue {

	VALVALOR_VALUE_UI_X,
	VALVALOR_VALUE_UI_Y,
	VALVALOR_VALUE_UI_WIDTH,
	VALVALOR_VALUE_UI_HEIGHT;
}
