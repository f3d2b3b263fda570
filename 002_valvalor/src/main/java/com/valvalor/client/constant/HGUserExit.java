/*
 * When to ask the user for confirmation on exit.
 */
package com.valvalor.client.constant;

public enum HGUserExit {

	ASK_NONE,
	ASK_IF_STORE_DOCUMENT,
	ASK_ALWAYS;
}
