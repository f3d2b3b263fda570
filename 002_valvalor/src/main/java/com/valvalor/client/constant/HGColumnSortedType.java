/*
 * Sort direction of a table column: ascending or descending.
 */
package com.valvalor.client.constant;

public enum HGColumnSortedType {

	UP,
	DOWN;
}
