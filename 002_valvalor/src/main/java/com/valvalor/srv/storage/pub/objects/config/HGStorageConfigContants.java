/*
 * Holds the property key strings for the storage settings on signing, encryption, compression,
 * default disk path and default disk size.
 */
package com.valvalor.srv.storage.pub.objects.config;

public interface HGStorageConfigContants
{
	public static final String	DOCUMENT_SIGN		= "storage.document.sign";
	public static final String	DOCUMENT_CRYPT		= "storage.document.crypt";
	public static final String	DOCUMENT_COMPRESS	= "storage.document.compress";
	public static final String	DISK_PATH_DEFAULT	= "storage.disk.path.default";
	public static final String	DISK_SIZE_DEFAULT	= "storage.disk.size.default";
}
