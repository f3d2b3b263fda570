/*
 * Whether logon serves a single user or several users.
 */
package com.valvalor.client.constant;

public enum HGLogonMode {

	MONO_USER,
	MULTI_USER;
}
