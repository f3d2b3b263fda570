/*
 * Adds no fields to HGResult, so only its class sets it apart.
 */
package com.valvalor.system.pub.request.wrap;

import com.valvalor.srv.common.pub.objects.generic.HGResult;

public class HGDeleteWrapResult extends HGResult {

}
