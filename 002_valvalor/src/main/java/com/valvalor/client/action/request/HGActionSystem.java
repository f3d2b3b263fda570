/*
 * Pushes the client's cached system configuration to the server and, when the server reports no
 * anomalies, reloads the configuration through HGActionCommon.initializeSystemConfig.
 */
package com.valvalor.client.action.request;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.HGActionCommon;
import com.valvalor.client.bean.HGSystemConfigData;
import com.valvalor.client.system.HGSystemInterface;
import com.valvalor.srv.config.pub.objects.config.HGConfig;
import com.valvalor.system.pub.request.system.HGSetSystemConfigRequest;
import com.valvalor.system.pub.request.system.HGSetSystemConfigResult;

import java.rmi.RemoteException;

public class HGActionSystem{
	
	public HGActionSystem(){
		super();
	}
	
	/**
	 * Copies ref and config into a new HGConfig; both a remote failure and any anomaly send a key
	 * to exitMessage and return false, otherwise the result's isValid() is returned after the
	 * reload.
	 */
	public boolean updateSystemConfig(boolean updateKey){
		HGConfig config;
		HGSystemConfigData gconfig = ValvaLor.getHGBean().getSystemBean().getConfig();
		HGSystemInterface system = ValvaLor.getHG().getSystem();
		config = new HGConfig();
		config.setRef(gconfig.getRef());
		config.setConfig(gconfig.getConfig());
		HGSetSystemConfigRequest request = new HGSetSystemConfigRequest();
		request.setSystemConfig(config);
		request.setUpdateKey(updateKey);
		HGSetSystemConfigResult result;
		try {
			result = system.getSystemService().setSystemConfig(request);
		} catch (RemoteException e) {
			ValvaLor.getHG().exitMessage("failed.system.server");
			return false;
		}
		if( ! result.getAnomalyList().isEmpty() ){
			ValvaLor.getHG().exitMessage("failed.system.general");
			return false;
		}
		HGActionCommon actionCommon = new HGActionCommon();
		actionCommon.initializeSystemConfig();
		return result.isValid();
	}

	/**
	 * Shorthand that always sends updateKey as true.
	 */
	public boolean updateSystemConfig(){
		return updateSystemConfig(true);
	}
}
