/*
 * Whether version checking is off or automatic.
 */
package com.valvalor.client.constant;

public enum HGUserVerifyVersion {

	NONE,
	AUTO;
}
