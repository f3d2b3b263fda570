/*
 * Looks up server message texts in the srv_messages bundle, which is loaded once when the class
 * initializes.
 */
package com.valvalor.srv.common.impl.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "srv_messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key gives the key between exclamation marks instead of an exception.
			return '!' + key + '!';
		}
	}

	public static String getString(String key, Object... args) {
		try {
			// Only this variant passes the text through MessageFormat, so {0} becomes args[0] and
			// single quotes act as escapes.
			return MessageFormat.format(RESOURCE_BUNDLE.getString(key), args);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
