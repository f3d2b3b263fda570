/*
 * How a folder stores documents: directly or through a form.
 */
package com.valvalor.client.constant;

public enum HGUserFolderStore {

	DIRECT_STORE,
	FORM_STORE;
}
