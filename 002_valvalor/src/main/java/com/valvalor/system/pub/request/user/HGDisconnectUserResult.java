/*
 * Adds no fields to HGResult, so only its class sets it apart.
 */
package com.valvalor.system.pub.request.user;

import com.valvalor.srv.common.pub.objects.generic.HGResult;

public class HGDisconnectUserResult extends HGResult {

}
