/*
 * Scan screen state holder with no fields; constructing it does nothing.
 */
package com.valvalor.client.bean;

public class HGScanUniverseBean {
	
	public HGScanUniverseBean() {
		
	}
}
