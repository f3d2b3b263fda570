/*
 * Request carrying an HGConfig and an updateKey flag, each held in a plain field with its own
 * accessors.
 */
package com.valvalor.system.pub.request.system;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.config.pub.objects.config.HGConfig;

public class HGSetSystemConfigRequest extends HGRequest {

	private HGConfig  systemConfig;
	/**
	 * Defaults to false, so a request built without calling setUpdateKey has the flag off.
	 */
	private boolean   updateKey = false;

	public HGConfig getSystemConfig() {
		return systemConfig;
	}

	public void setSystemConfig(HGConfig systemConfig) {
		this.systemConfig = systemConfig;
	}

	public boolean isUpdateKey() {
		return updateKey;
	}

	public void setUpdateKey(boolean updateKey) {
		this.updateKey = updateKey;
	}

}
