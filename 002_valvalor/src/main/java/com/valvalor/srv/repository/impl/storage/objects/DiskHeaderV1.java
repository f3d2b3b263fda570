/*
 * Marks version 1 of the disk header with a single byte constant.
 */
package com.valvalor.srv.repository.impl.storage.objects;

public class DiskHeaderV1 extends DiskHeader
{

	public static final byte	HEADER_VERSION	= 1;

}
