/*
 * Empty Serializable base extended by the data, content, element, reference, result and wrap
 * objects.
 */
package com.valvalor.srv.common.pub.objects.generic;

import java.io.Serializable;

public class HGObject implements Serializable
{

}
