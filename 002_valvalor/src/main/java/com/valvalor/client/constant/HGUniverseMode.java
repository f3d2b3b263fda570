/*
 * The universes (main work areas) the client can switch between.
 */
package com.valvalor.client.constant;

public enum HGUniverseMode {

	CONSULT,
	FIND, 
	STORE,
	CONFIG,
	INFO,
	SCAN;
}
