/*
 * Three update modes, collected in HGUpdateWrapRequest's updateModeList.
 */
package com.valvalor.system.pub.request.wrap;

public enum HGUpdateWrapRequestMode {
	UPDATE_DOCUMENT,
	UPDATE_METADATA,
	UPDATE_NOTE
}
