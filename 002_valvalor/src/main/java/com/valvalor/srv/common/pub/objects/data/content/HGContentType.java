/*
 * Tags that say which kind of content an HGContent holds.
 */
package com.valvalor.srv.common.pub.objects.data.content;

public enum HGContentType { METADATA_CONFIG,METADATA,BYTE,FILE_NAME }
