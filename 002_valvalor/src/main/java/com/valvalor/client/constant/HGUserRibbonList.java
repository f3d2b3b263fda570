/*
 * Whether the ribbon list is shown.
 */
package com.valvalor.client.constant;

public enum HGUserRibbonList {

	NONE,
	ENABLE;
}
