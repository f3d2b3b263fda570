package com.valvalor.srv.common.impl.utils;

import java.io.File;

/**
 * Adds a folder to the java.library.path property, read by the libraries that look up their
 * native parts there (Java 17 no longer lets the JVM's own search path change at run time).
 */
public class JavaLibraryPath {

	public static void add(File dir) {
		System.setProperty("java.library.path", System.getProperty("java.library.path") + File.pathSeparator + dir.getAbsolutePath());
	}
}
