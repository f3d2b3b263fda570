/*
 * Upgrade step 9: records version 2009.3.0.0 and the given product.
 */
package com.valvalor.system.impl.install;

public class ValvaLorUpdate_9 extends ValvaLorUpdate {

	public void update(String product) {
		updateSystemConfig("2009.3", "2009.3.0.0", product);
	}

}
