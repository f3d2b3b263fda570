/*
 * Four modes, one of which is chosen through HGGetUserRequest's requestMode field.
 */
package com.valvalor.system.pub.request.user;

public enum HGGetUserRequestMode {
	NUMBER, ALL, SELECT, NAME
}
