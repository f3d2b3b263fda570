/*
 * Kinds of item that can be selected in the configuration view.
 */
package com.valvalor.client.constant;

public enum HGConfigSelectItemType {

	USER_PROFILE,
	FOLDER_LIST,
	FOLDER,
	REPOSITORY_LIST,
	REPOSITORY,
	USER_LIST,
	USER,
	SYSTEM,
	SESSION_LIST;
}
