/*
 * Whether searches ignore or respect letter case.
 */
package com.valvalor.client.constant;

public enum HGUserSearchCaseValue {

	SEARCH_NO_CASE,
	SEARCH_CASE;
}
