/*
 * Items selectable in the information view: version, register, about.
 */
package com.valvalor.client.constant;

public enum HGInfoSelectItemType {

	VERSION,
	REGISTER,
	ABOUT;
}
