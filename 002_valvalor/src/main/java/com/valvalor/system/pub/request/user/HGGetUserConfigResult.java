/*
 * Extends HGResult with one HGConfig for a user, returned exactly as the setter stored it.
 */
package com.valvalor.system.pub.request.user;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.config.pub.objects.config.HGConfig;

public class HGGetUserConfigResult extends HGResult {

	private HGConfig userConfig;

	public HGConfig getUserConfig() {
		return userConfig;
	}

	public void setUserConfig(HGConfig userConfig) {
		this.userConfig = userConfig;
	}

}
