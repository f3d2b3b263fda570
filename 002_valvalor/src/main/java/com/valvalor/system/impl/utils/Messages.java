/*
 * Looks up text in the "systems_messages" bundle, loaded once when the class initializes, and
 * formats it with MessageFormat when arguments are given. A missing key returns the key wrapped in
 * "!" instead of throwing.
 */
package com.valvalor.system.impl.utils;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "systems_messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * A null argument returns the pattern unformatted, so quotes and braces stay literal.
	 */
	public static String getString(String key, Object arg) {
		try {
			String result = RESOURCE_BUNDLE.getString(key);
			if (arg == null) {
				return result;
			}

			return MessageFormat.format(result, arg);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * A null array skips formatting, as in the single-argument form.
	 */
	public static String getString(String key, Object... args) {
		try {
			String result = RESOURCE_BUNDLE.getString(key);
			if (args == null) {
				return result;
			}

			return MessageFormat.format(result, args);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
