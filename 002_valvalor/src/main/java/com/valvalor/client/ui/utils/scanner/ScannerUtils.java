/*
 * Picks the scanner back end for the operating system once, when the class loads. Windows and Mac
 * get a TWAIN manager; any other system gets none, so getScannerManager returns null there and
 * callers must check. getDeviceNames returns TWAIN source names, caching them on Mac and querying
 * them again on every call on Windows. Every other system gets an empty array. After each query,
 * TwainManager is closed.
 */
package com.valvalor.client.ui.utils.scanner;

import SK.almevik.twain.TwainException;
import SK.almevik.twain.TwainManager;
import SK.almevik.twain.TwainSource;

import com.valvalor.client.ValvaLor;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.LogFactory;

/**
 * permet la mise en place du scanner en fonction de l'OS
 * 
 */
public class ScannerUtils {

	/**
	 * A single instance shared by all callers, so its folder data and source fields are shared as
	 * well.
	 */
	private static ScannerManager scannerManager = null;

	/**
	 * Used only on Mac. Null means the list has not been computed yet; once set, even to an empty
	 * array, it is returned from then on.
	 */
	private static String[] deviceList = null;

	static {
		LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 1");
		// Mac is handled the same as Windows here, because both use the TWAIN back end.
		if (SystemUtils.IS_OS_WINDOWS || SystemUtils.IS_OS_MAC) {
			scannerManager = new ScannerManagerTwain();
		} else if (SystemUtils.IS_OS_LINUX) {
			scannerManager = null;
		} else {
			scannerManager = null;
		}
		LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 14");
	}

	/**
	 * retourne la liste des périphériques scanner
	 * 
	 * @return liste des périphériques scanner
	 */
	public static final String[] getDeviceNames() {
		LogFactory.getLog(ValvaLor.class).debug("ScannerUtils getDeviceNames 1");
		if (SystemUtils.IS_OS_MAC) {
			// liste calculée une seule fois puis mise en cache
			if (deviceList != null) {
				return deviceList;
			}
			LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 3");
			String[] deviceNameList = new String[0];

			try {
				LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 4");
				TwainSource[] sourceList = TwainManager.listSources();
				if (sourceList != null && sourceList.length > 0) {
					deviceNameList = new String[sourceList.length];
					for (int i = 0; i < sourceList.length; i++) {
						deviceNameList[i] = sourceList[i].toString();
					}
				}
				LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 5");
			} catch (RuntimeException e) {
				// rien
				LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 6", e);
				deviceNameList = new String[0];
			} catch (Exception e) {
				// rien
				LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 7", e);
				deviceNameList = new String[0];
			} finally {
				LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 8");
				try {
					LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 9");
					// Closed after every listing, whether or not it succeeded, so the next TWAIN
					// use opens it again.
					TwainManager.close();
					LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 10");
				} catch (TwainException e) {
					LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 11", e);
				} catch (RuntimeException e) {
					// rien
					LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 12", e);
				} catch (Exception e) {
					// rien
					LogFactory.getLog(ValvaLor.class).debug("ScannerUtils init 13", e);
				}
			}
			deviceList = deviceNameList;
			LogFactory.getLog(ValvaLor.class).debug("ScannerUtils getDeviceNames 2");
			return deviceList;

		}
		LogFactory.getLog(ValvaLor.class).debug("ScannerUtils getDeviceNames 3");
		// Nothing is cached here, so every call lists the sources again.
		if (SystemUtils.IS_OS_WINDOWS) {
			try {
				TwainSource[] sourceList = TwainManager.listSources();
				if (sourceList == null || sourceList.length == 0) {
					return new String[0];
				}
				String[] deviceNameList = new String[sourceList.length];
				for (int i = 0; i < sourceList.length; i++) {
					deviceNameList[i] = sourceList[i].toString();
				}
				// The finally block still runs and closes TwainManager before this array reaches
				// the caller.
				return deviceNameList;
			} catch (RuntimeException e) {
				// rien
			} catch (Exception e) {
				// rien
			} finally {
				try {
					TwainManager.close();
				} catch (TwainException e) {
					// rien
				} catch (RuntimeException e) {
					// rien
				} catch (Exception e) {
					// rien
				}
			}
			// Reached only when listing the sources threw an exception.
			return new String[0];
		} else if (SystemUtils.IS_OS_LINUX) {
			return new String[0];
		}
		return new String[0];
	}

	/**
	 * @return the scannerManager
	 */
	public static final ScannerManager getScannerManager() {
		return scannerManager;
	}

}
