/*
 * Table display modes, from row heights to mosaic and list.
 */
package com.valvalor.client.constant;

public enum HGTableViewMode {

	TABLE_VIEW_MODE_VERYHIGH,
	TABLE_VIEW_MODE_HIGH,
	TABLE_VIEW_MODE_MEDIUM,
	TABLE_VIEW_MODE_LOW,
	TABLE_VIEW_MODE_MOSAIQUE,
	TABLE_VIEW_MODE_LIST;
}
