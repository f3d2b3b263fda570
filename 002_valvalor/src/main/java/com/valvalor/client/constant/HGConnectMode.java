/*
 * How the client connects: single workstation or web service.
 */
package com.valvalor.client.constant;

public enum HGConnectMode {

	MONOPOSTE,
	WEBSERVICE;
}
