package com.valvalor.client.system;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.action.request.HGActionSystem;
import com.valvalor.client.bean.HGSystemBean;
import com.valvalor.client.bean.HGSystemConfigData;
import com.valvalor.system.impl.utils.Messages;
import com.valvalor.system.pub.service.SystemServiceInterface;

import java.rmi.Naming;
import java.rmi.Remote;

import org.apache.commons.logging.LogFactory;

public class HGSystemWebService implements HGSystemInterface {

	private SystemServiceInterface systemServiceInterface = null;

	public HGSystemWebService() {
		HGSystemBean bpSystemBean = ValvaLor.getHGBean().getSystemBean();

		try {
			// Recherche du service distant (RMI)
			Remote remote = Naming.lookup("rmi://" + bpSystemBean.getServerHost() + ":" + bpSystemBean.getServerPort() + "/ValvalorRMI");
			systemServiceInterface = new SystemServiceSession((SystemServiceInterface) remote);
		} catch (Exception e) {
			LogFactory.getLog(HGSystemWebService.class).warn("----- Connect server", e);
			// Wait for connection
			try {
				// If the sleep is interrupted, the wait ends early and the second lookup still
				// runs.
				Thread.sleep(4000);
			} catch (InterruptedException e1) {
				// ignore
			}
			// Nouvelle tentative de recherche du service distant (RMI)
			try {
				Remote remote = Naming.lookup("rmi://" + bpSystemBean.getServerHost() + ":" + bpSystemBean.getServerPort() + "/ValvalorRMI");
				systemServiceInterface = new SystemServiceSession((SystemServiceInterface) remote);
			} catch (Exception e2) {
				LogFactory.getLog(HGSystemWebService.class).warn("----- Connect server", e2);
				// The field stays null on this path, so getSystemService returns null if execution
				// continues past exitMessage.
				ValvaLor.getHG().exitMessage("failed.system.server");
			}
		}

	}

	/**
	 * Vérification de la connexion (Au niveau version du serveur)
	 */	
	public void verifyConnection() {
		HGSystemConfigData bpSystemConfigData = ValvaLor.getHGBean().getSystemBean().getConfig();

		// The expected value comes from the system-side Messages bundle, not the client one; a
		// null item "3" makes equals false and leads to exit.
		if (!Messages.getString("config.system.data3").equals(bpSystemConfigData.getData("3"))) {
			ValvaLor.getHG().exitMessage("failed.system.server.version");
		} else {
			// Product family
			String family = bpSystemConfigData.getData("1");
			if (com.valvalor.client.ressource.message.Messages.getString("info.version.product.family").equals(family)
					|| com.valvalor.client.ressource.message.Messages.getString("info.version.product.pro").equals(family)) {
				// Réinitialisation des données 7 et 4 pour les versions famille et PRO
				bpSystemConfigData.setData("7", "");
				bpSystemConfigData.setData("4", "");
				HGActionSystem bpActionSystem = new HGActionSystem();
				// Sends the cleared items "7" and "4" through the system action.
				bpActionSystem.updateSystemConfig();
			}
		}
	}

	@Override
	public SystemServiceInterface getSystemService() {
		// This is null when both lookups in the constructor failed.
		return systemServiceInterface;
	}

}
