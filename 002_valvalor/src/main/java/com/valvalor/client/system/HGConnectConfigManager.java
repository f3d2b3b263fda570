/*
 * Loads the server host and port from the valvalor configuration bundle into the shared system
 * bean and picks the client connection mode from them. A missing or blank host selects MONOPOSTE.
 * Any other host selects WEBSERVICE, with the port normalised to "8464" when it is absent or not
 * an integer. The local flag is set by checking whether the host is this machine.
 */
package com.valvalor.client.system;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGSystemBean;
import com.valvalor.client.constant.HGConnectMode;
import com.valvalor.client.ressource.config.ValvaLorConfig;

import java.net.InetAddress;

public class HGConnectConfigManager {

	public HGConnectConfigManager() {
		
	}

	/**
	 * Initialise la configuration client à partir du fichier de properties client
	 */	
	public void initializeConnectionConfig() {
		HGSystemBean bpSystemBean = ValvaLor.getHGBean().getSystemBean();

		bpSystemBean.setServerHost(ValvaLorConfig.getString("valvalor.server.host"));
		bpSystemBean.setServerPort(ValvaLorConfig.getString("valvalor.server.port"));

		// "!valvalor.server.host!" is the missing-key marker from ValvaLorConfig. No host or a blank
		// one selects MONOPOSTE.
		if (bpSystemBean.getServerHost() == null || (bpSystemBean.getServerHost().equals("!valvalor.server.host!") || bpSystemBean.getServerHost().trim().length() <= 0)) {
			bpSystemBean.setConnectMode(HGConnectMode.MONOPOSTE);
			
		} else {
			bpSystemBean.setConnectMode(HGConnectMode.WEBSERVICE);
			
			// Uses the same missing-key marker test as the host, so an absent or blank port falls
			// back to "8464".
			if (bpSystemBean.getServerPort() == null || (bpSystemBean.getServerPort().equals("!valvalor.server.port!") || bpSystemBean.getServerPort().trim().length() <= 0)) {
				bpSystemBean.setServerPort("8464");
			} else {
				try {
					// This only checks that the port parses as an int; the string is kept as
					// written, so "8080" stays and "80a" becomes "8464".
					Integer.parseInt(bpSystemBean.getServerPort());
				} catch (Exception e) {
					bpSystemBean.setServerPort("8464");
				}
			}

			boolean isLocal = false;
			try {
				if (bpSystemBean.getServerHost().equalsIgnoreCase("localhost")) {
					isLocal = true;
				} else {
					// Resolves the host name and compares it with the local host address; any
					// resolution failure leaves isLocal false.
					isLocal = InetAddress.getByName(bpSystemBean.getServerHost()).equals(InetAddress.getLocalHost());
				}
			} catch (Exception e) {
				// ignore
			}
			bpSystemBean.setLocal(isLocal);
		}

	}

}
