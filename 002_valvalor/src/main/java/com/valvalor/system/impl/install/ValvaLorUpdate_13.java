/*
 * Update step passing "2012.1", "2012.1.0.0" and product to inherited updateSystemConfig.
 */
package com.valvalor.system.impl.install;

public class ValvaLorUpdate_13 extends ValvaLorUpdate {

	public void update(String product) {
		updateSystemConfig("2012.1", "2012.1.0.0", product);
	}

}
