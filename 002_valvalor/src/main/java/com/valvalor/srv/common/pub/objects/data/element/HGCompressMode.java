/*
 * Compression setting held by a format element: none or zip.
 */
package com.valvalor.srv.common.pub.objects.data.element;

public enum HGCompressMode {NONE,ZIP}
