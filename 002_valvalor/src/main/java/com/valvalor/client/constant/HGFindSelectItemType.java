/*
 * Search kinds offered: simple, advanced or full text.
 */
package com.valvalor.client.constant;

public enum HGFindSelectItemType {

	FIND_SIMPLE,
	FIND_ADVANCE,
	FIND_FULLTEXT;	
}
