/*
 * Marks version 1 of the data header with a single byte constant.
 */
package com.valvalor.srv.repository.impl.storage.objects;

public class DataHeaderV1 extends DataHeader
{

	public static final byte	HEADER_VERSION		= 1;

}
