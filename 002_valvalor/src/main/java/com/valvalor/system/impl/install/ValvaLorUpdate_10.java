/*
 * Upgrade step 10: records version 2009.3.1.0 and the given product.
 */
package com.valvalor.system.impl.install;

public class ValvaLorUpdate_10 extends ValvaLorUpdate {

	public void update(String product) {
		updateSystemConfig("2009.3", "2009.3.1.0", product);
	}

}
