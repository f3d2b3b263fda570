/*
 * Upgrade step 1: records version 2009.1.0.1 under major 2009.1.
 */
package com.valvalor.system.impl.install;

public class ValvaLorUpdate_1 extends ValvaLorUpdate {

	public void update() {
		updateSystemConfig("2009.1", "2009.1.0.1");
	}

}
