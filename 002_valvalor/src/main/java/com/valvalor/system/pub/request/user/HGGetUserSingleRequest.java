/*
 * Adds no fields to HGRequest, so only its class sets it apart.
 */
package com.valvalor.system.pub.request.user;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;

public class HGGetUserSingleRequest extends HGRequest {

}
