/*
 * Element kinds that HGData uses to look up and replace elements.
 */
package com.valvalor.srv.common.pub.objects.data.element;

public enum HGElementType 
{
	FORMAT,
	STORAGE_INFO,
	THUMBMAIN
}
