/*
 * Role of the connected user: ordinary user or administrator.
 */
package com.valvalor.client.constant;

public enum HGUserMode {

	USER,
	ADMIN;
}
