/*
 * Encryption setting held by a format element: none or crypt.
 */
package com.valvalor.srv.common.pub.objects.data.element;

public enum HGCryptMode {NONE,CRYPT}
