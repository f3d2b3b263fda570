/*
 * Upgrade step 7: records version 2009.2.1.1 and the given product.
 */
package com.valvalor.system.impl.install;

public class ValvaLorUpdate_7 extends ValvaLorUpdate {

	public void update(String product) {
		updateSystemConfig("2009.2", "2009.2.1.1", product);
	}

}
