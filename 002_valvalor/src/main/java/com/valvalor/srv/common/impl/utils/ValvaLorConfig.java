package com.valvalor.srv.common.impl.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Lecteur du fichier de configuration du serveur (bundle partagé avec le client).
 */
public class ValvaLorConfig {

	private static final String BUNDLE_NAME = "valvalor"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private ValvaLorConfig() {
	}

	/**
	 * A missing key returns "!key!"; OfficeUtils and ValvaLorService compare against that form.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
