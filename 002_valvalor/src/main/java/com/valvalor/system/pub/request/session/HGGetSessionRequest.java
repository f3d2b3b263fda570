/*
 * Request type with no fields, so it carries no parameters beyond HGRequest.
 */
package com.valvalor.system.pub.request.session;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;

public class HGGetSessionRequest extends HGRequest
{
}
