/*
 * Whether tag value filtering is turned off or on.
 */
package com.valvalor.client.constant;

public enum HGUserFilterTagValue {

	FILTER_NONE,
	FILTER_ENABLE;
}
