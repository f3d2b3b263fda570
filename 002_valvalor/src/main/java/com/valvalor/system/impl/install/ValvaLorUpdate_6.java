/*
 * Upgrade step 6: records version 2009.2.1.0 and the given product.
 */
package com.valvalor.system.impl.install;

public class ValvaLorUpdate_6 extends ValvaLorUpdate {

	public void update(String product) {
		updateSystemConfig("2009.2", "2009.2.1.0", product);
	}

}
