/*
 * Holds session-wide client settings: the login edit interface and logon mode, how the client
 * reaches the server, and a configuration object. It starts in single-station connect mode with
 * local true, an empty host and port, and a non-null config object.
 */
package com.valvalor.client.bean;

import com.valvalor.client.constant.HGConnectMode;
import com.valvalor.client.constant.HGLogonMode;
import com.valvalor.client.ui.utils.widgets.swt.HGEditInterface;

public class HGSystemBean {
	//Login universe
	private HGEditInterface editInterface;
	private HGLogonMode logonMode;
	
	//Interrogation serveur
	private HGConnectMode connectMode;
	private String serverHost;
	/**
	 * Kept as a String, so any numeric check on the port happens outside this class.
	 */
	private String serverPort;
	private boolean local;
	private HGSystemConfigData config;
	
	public HGSystemBean() {
		editInterface = null;
		logonMode = null;
		connectMode = HGConnectMode.MONOPOSTE;
		serverHost = "";
		serverPort = "";
		local = true;
		config = new HGSystemConfigData();
	}

	public HGConnectMode getConnectMode() {
		return connectMode;
	}

	public void setConnectMode(HGConnectMode connectMode) {
		this.connectMode = connectMode;
	}

	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public String getServerPort() {
		return serverPort;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public boolean isLocal() {
		return local;
	}

	/**
	 * The parameter named server is stored unchanged as the local flag, so passing true marks the
	 * client as local.
	 */
	public void setLocal(boolean server) {
		this.local = server;
	}

	public HGLogonMode getLogonMode() {
		return logonMode;
	}

	public void setLogonMode(HGLogonMode logonMode) {
		this.logonMode = logonMode;
	}

	public HGEditInterface getEditInterface() {
		return editInterface;
	}

	public void setEditInterface(HGEditInterface editInterface) {
		this.editInterface = editInterface;
	}

	public HGSystemConfigData getConfig() {
		return config;
	}

	public void setConfig(HGSystemConfigData config) {
		this.config = config;
	}
}
