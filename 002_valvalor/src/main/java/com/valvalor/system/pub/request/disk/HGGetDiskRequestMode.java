/*
 * Modes a disk lookup can request, chosen through HGGetDiskRequest.
 */
package com.valvalor.system.pub.request.disk;

public enum HGGetDiskRequestMode
{
	CURRENT, ALL, SELECT;
}
