/*
 * Lists the five modes a folder get request can carry.
 */
package com.valvalor.system.pub.request.folder;

public enum HGGetFolderRequestMode {
	ALL, PUBLIC, PRIVATE, SELECT, MY_FOLDERS ;
}
