/*
 * IndexingImplUtil turns stored integers into these constants by ordinal, so reordering or
 * inserting constants changes what stored data means.
 */
package com.valvalor.srv.indexingMetadata.pub.objects.tag;

public enum HGTagType {
	STRING_UPPER_CASE,
	STRING_LOWER_CASE,
	STRING_NO_CASE,
	LONG,
	DATE_INIT,
	DATE_NO_INIT,
	TIME_INIT,
	TIME_NO_INIT,
	TIMESTAMP_INIT,
	TIMESTAMP_NO_INIT,
	FILE_NAME,
	FILE_EXTENTION,
	FILE_TYPE,
	FILE_DATE,
	FILE_SIZE,
}
