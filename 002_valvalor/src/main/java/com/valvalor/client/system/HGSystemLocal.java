package com.valvalor.client.system;

import com.valvalor.system.impl.service.SystemServiceInterceptor;
import com.valvalor.system.pub.service.SystemServiceInterface;

/**
 * Couche d'opération système (en local)
 * sur les différentes entités.
 */
public class HGSystemLocal implements HGSystemInterface {

	/**
	 * Le service système
	 */
	private SystemServiceInterface service;
	
	/**
	 * Standalone mode: one in-process SystemServiceInterceptor per instance, returned unchanged by
	 * getSystemService.
	 */
	public HGSystemLocal() {
		service = new SystemServiceInterceptor(); 
	}

	@Override
	public SystemServiceInterface getSystemService() {
		return service;
	}

}
