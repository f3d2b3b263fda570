/*
 * Request type with no fields; it adds nothing to HGRequest.
 */
package com.valvalor.system.pub.request.session;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;

public class HGDisconnectAllSessionRequest extends HGRequest
{
}
