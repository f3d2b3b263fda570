/*
 * Data item kinds; HGWrap uses these values to look up its entries.
 */
package com.valvalor.srv.common.pub.objects.data;

public enum HGDataType 
{
	WRAP,
	METADATA_CONFIG,
	METADATA,
	DOCUMENT,
	NOTE
}
