/*
 * Which folders are shown: all, public, private or bookmarked.
 */
package com.valvalor.client.constant;

public enum HGFolderMode {

	ALL,
	PUBLIC,
	PRIVATE,
	BOOKMARK;
}
