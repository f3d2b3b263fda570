/*
 * Upgrade step 11: records version 2009.3.1.1 and the given product.
 */
package com.valvalor.system.impl.install;

public class ValvaLorUpdate_11 extends ValvaLorUpdate {

	public void update(String product) {
		updateSystemConfig("2009.3", "2009.3.1.1", product);
	}

}
