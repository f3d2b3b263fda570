/*
 * Upgrade step 3: records version 2009.1.0.3 under major 2009.1.
 */
package com.valvalor.system.impl.install;

public class ValvaLorUpdate_3 extends ValvaLorUpdate {

	public void update() {
		updateSystemConfig("2009.1", "2009.1.0.3");
	}

}
