/*
 * Computes once, at class load, whether the host OS name and version start with the given
 * prefixes, using the values that commons-lang SystemUtils reads.
 */
package com.valvalor.client.ui.utils.system;

public class HGSystemUtils {

	/** Indique si l'application tourne sur Windows 7 ou NON */
	public static final boolean IS_OS_WINDOWS_7=HGSystemUtils.getOSMatches("Windows", "6.1");
	
	private static boolean getOSMatches(String osNamePrefix, String osVersionPrefix) {
        // An unreadable property is null, so this reports no match instead of throwing.
        if (org.apache.commons.lang.SystemUtils.OS_NAME == null
                || org.apache.commons.lang.SystemUtils.OS_VERSION == null) {
            return false;
        }
        return (org.apache.commons.lang.SystemUtils.OS_NAME.startsWith(osNamePrefix) && org.apache.commons.lang.SystemUtils.OS_VERSION.startsWith(osVersionPrefix));
    }

}
