/*
 * Reads and writes the system configuration stored under the id "hg.system" through the config
 * service. The static systemR flag caches whether that configuration holds a non-blank
 * "system.data7" entry, and setSystemConfig clears the flag after each accepted request so that
 * the next isSystemR call reads the configuration again.
 */
package com.valvalor.system.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.config.impl.service.ConfigService;
import com.valvalor.srv.config.pub.objects.config.HGConfig;
import com.valvalor.srv.config.pub.objects.config.HGConfigRef;
import com.valvalor.system.impl.utils.HGPersoUtil;
import com.valvalor.system.pub.request.system.HGGetSystemConfigRequest;
import com.valvalor.system.pub.request.system.HGGetSystemConfigResult;
import com.valvalor.system.pub.request.system.HGSetSystemConfigRequest;
import com.valvalor.system.pub.request.system.HGSetSystemConfigResult;

import java.util.concurrent.atomic.AtomicBoolean;

public class SystemManager {

	private static final String SYSTEM_CONFIG_ID = "hg.system";
	public final static AtomicBoolean systemR = new AtomicBoolean(false);
	/**
	 * Only a true answer is effectively cached: once it is true, later calls return at once until
	 * setSystemConfig resets it. A RuntimeException, including one from HGPersoUtil.validate,
	 * returns false without touching the flag. Whitespace-only values count as blank, so " " gives
	 * false.
	 */
	public final static boolean isSystemR() {
		if(systemR.get()) {
			return true;
		}
		
		boolean r = false;
		String data7 = null;
		try {
			ConfigService service = ServiceFactory.getConfigService();
			HGConfigRef ref = new HGConfigRef();
			ref.setId(SYSTEM_CONFIG_ID);
			HGConfig config = service.getConfig(ref);
			if(config != null) {
				HGPersoUtil.validate(config.getConfig());
				data7 = (String) config.getConfig().get("system.data7");
			}
		} catch (RuntimeException e) {
			return false;
		}
		if(data7 != null && data7.trim().length() > 0) {
			r = true;
		} else {
			r = false;
		}

		systemR.set(r);
		
		return r;
	}
	
	public HGGetSystemConfigResult getSystemConfig(HGGetSystemConfigRequest request) {
		ConfigService service = ServiceFactory.getConfigService();
		HGConfigRef ref = new HGConfigRef();
		ref.setId(SYSTEM_CONFIG_ID);
		HGConfig config = service.getConfig(ref);
		
		HGGetSystemConfigResult result = new HGGetSystemConfigResult();
		if(config != null) {
			result.setSystemConfig(config);
			// validate runs on the config object just stored in the result.
			HGPersoUtil.validate(result.getSystemConfig().getConfig());
		}
		return result;
	}

	public HGSetSystemConfigResult setSystemConfig(HGSetSystemConfigRequest request) {
		HGSetSystemConfigResult result = new HGSetSystemConfigResult();
		
		// When isUpdateKey is set and HGPersoUtil.save reports failure, the method returns invalid
		// before clearing the flag or storing the config.
		if(request.isUpdateKey()) {
			if(!HGPersoUtil.save(request.getSystemConfig().getConfig())) {
				result.setValid(false);
				return result;
			}
		}
		
		// The flag is cleared before the new config is stored, so the next isSystemR call reads
		// the configuration instead of trusting an earlier true.
		systemR.set(false);
		ConfigService service = ServiceFactory.getConfigService();
		service.setConfig(request.getSystemConfig());
		result.setValid(true);
		return result;
	}

}
