/*
 * Base for the numbered upgrade steps, each of which records its version in the stored system
 * config. Both methods read the config through SystemManager, change entries in its map, and write
 * the whole config back. They throw RuntimeException if the read has anomalies or no config, if
 * the write has anomalies or is not valid, or if the OS is not Windows, Linux or Mac OS X. Because
 * each step writes its version only after its own work, a failed step leaves the older level
 * stored.
 */
package com.valvalor.system.impl.install;

import com.valvalor.srv.config.pub.objects.config.HGConfig;
import com.valvalor.system.impl.manager.SystemManager;
import com.valvalor.system.impl.utils.Messages;
import com.valvalor.system.pub.request.system.HGGetSystemConfigRequest;
import com.valvalor.system.pub.request.system.HGGetSystemConfigResult;
import com.valvalor.system.pub.request.system.HGSetSystemConfigRequest;
import com.valvalor.system.pub.request.system.HGSetSystemConfigResult;

import org.apache.commons.lang.SystemUtils;

public abstract class ValvaLorUpdate {

	/**
	 * Writes the major version to system.data2 and the full version to system.data3, which
	 * ValvaLorInstall reads to pick the upgrade level. Also writes an OS label to system.data6. Any
	 * read or write anomaly throws and halts the remaining steps.
	 */
	protected void updateSystemConfig(String majorVersion, String fullVersion) {
		HGGetSystemConfigRequest r = new HGGetSystemConfigRequest();
		HGGetSystemConfigResult getResult = new SystemManager().getSystemConfig(r);
		if (!getResult.getAnomalyList().isEmpty() || getResult.getSystemConfig() == null) {
			throw new RuntimeException("updateSystemConfig failed");
		}
		HGConfig config = getResult.getSystemConfig();
		config.getConfig().put("system.data2", majorVersion);
		config.getConfig().put("system.data3", fullVersion);
		// The OS check comes before the write, so an unsupported OS throws while the stored config
		// is still unchanged.
		if (SystemUtils.IS_OS_WINDOWS) {
			config.getConfig().put("system.data6", Messages.getString("config.system.windows"));
		} else if (SystemUtils.IS_OS_LINUX) {
			config.getConfig().put("system.data6", Messages.getString("config.system.linux"));
		} else if (SystemUtils.IS_OS_MAC_OSX) {
			config.getConfig().put("system.data6", Messages.getString("config.system.mac"));
		} else {
			throw new RuntimeException("createSystemConfig failed");
		}
		HGSetSystemConfigRequest w = new HGSetSystemConfigRequest();
		w.setSystemConfig(config);
		HGSetSystemConfigResult setResult = new SystemManager().setSystemConfig(w);
		if (!setResult.getAnomalyList().isEmpty() || !setResult.isValid()) {
			throw new RuntimeException("updateSystemConfig failed");
		}
	}

	/**
	 * Same as the two-argument form, but it also stores the product in system.data1. It empties
	 * system.data7 when the product stored before was "Family". Steps 5 to 12 use this form.
	 */
	protected void updateSystemConfig(String majorVersion, String fullVersion, String product) {
		HGGetSystemConfigRequest r = new HGGetSystemConfigRequest();
		HGGetSystemConfigResult getResult = new SystemManager().getSystemConfig(r);
		if (!getResult.getAnomalyList().isEmpty() || getResult.getSystemConfig() == null) {
			throw new RuntimeException("updateSystemConfig failed");
		}
		HGConfig config = getResult.getSystemConfig();
		// The stored value is cast to String, and a missing entry is null, which skips the
		// clearing below.
		String oldProduct = (String) config.getConfig().get("system.data1");
		if (oldProduct != null && oldProduct.equals("Family")) {
			config.getConfig().put("system.data7", "");
		}
		config.getConfig().put("system.data1", product);
		config.getConfig().put("system.data2", majorVersion);
		config.getConfig().put("system.data3", fullVersion);
		if (SystemUtils.IS_OS_WINDOWS) {
			config.getConfig().put("system.data6", Messages.getString("config.system.windows"));
		} else if (SystemUtils.IS_OS_LINUX) {
			config.getConfig().put("system.data6", Messages.getString("config.system.linux"));
		} else if (SystemUtils.IS_OS_MAC_OSX) {
			config.getConfig().put("system.data6", Messages.getString("config.system.mac"));
		} else {
			throw new RuntimeException("createSystemConfig failed");
		}
		HGSetSystemConfigRequest w = new HGSetSystemConfigRequest();
		w.setSystemConfig(config);
		HGSetSystemConfigResult setResult = new SystemManager().setSystemConfig(w);
		if (!setResult.getAnomalyList().isEmpty() || !setResult.isValid()) {
			throw new RuntimeException("updateSystemConfig failed");
		}
	}

}
