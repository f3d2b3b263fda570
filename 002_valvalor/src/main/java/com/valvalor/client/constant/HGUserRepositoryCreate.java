/*
 * Whether creating a repository also creates a folder.
 */
package com.valvalor.client.constant;

public enum HGUserRepositoryCreate {

	CREATE_NONE,
	CREATE_FOLDER;
}
