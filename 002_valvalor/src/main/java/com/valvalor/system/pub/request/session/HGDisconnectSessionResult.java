/*
 * Result type with no fields; it adds nothing to HGResult.
 */
package com.valvalor.system.pub.request.session;

import com.valvalor.srv.common.pub.objects.generic.HGResult;

public class HGDisconnectSessionResult extends HGResult
{
}
