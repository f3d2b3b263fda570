/*
 * Extends HGResult with one HGConfig for the system configuration, which the setter stores by
 * reference and the getter returns unchanged.
 */
package com.valvalor.system.pub.request.system;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.config.pub.objects.config.HGConfig;

public class HGGetSystemConfigResult extends HGResult {

	/**
	 * Null until the setter is called.
	 */
	private HGConfig systemConfig;

	public HGConfig getSystemConfig() {
		return systemConfig;
	}

	public void setSystemConfig(HGConfig systemConfig) {
		this.systemConfig = systemConfig;
	}

}
