/*
 * Items selectable in the store view: storage list or storage.
 */
package com.valvalor.client.constant;

public enum HGStoreSelectItemType {

	STORAGE_LIST,
	STORAGE;
}
