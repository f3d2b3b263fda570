/*
 * Adds no fields to HGRequest, so only its class sets it apart.
 */
package com.valvalor.system.pub.request.system;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;

public class HGGetSystemConfigRequest extends HGRequest {

}
