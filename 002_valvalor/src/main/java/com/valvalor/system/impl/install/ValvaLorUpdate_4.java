/*
 * Upgrade step 4: records version 2009.1.1.0 under major 2009.1.
 */
package com.valvalor.system.impl.install;

public class ValvaLorUpdate_4 extends ValvaLorUpdate {

	public void update() {
		updateSystemConfig("2009.1", "2009.1.1.0");
	}

}
