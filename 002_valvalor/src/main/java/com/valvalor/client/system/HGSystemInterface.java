package com.valvalor.client.system;

import com.valvalor.system.pub.service.SystemServiceInterface;

/**
 * Interface système qui permet d'interragir sur les actions système.
 */
public interface HGSystemInterface {

	/**
	 * Implemented in-process by HGSystemLocal and over RMI by HGSystemWebService.
	 */
	public SystemServiceInterface getSystemService();
	
}
