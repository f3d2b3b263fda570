/*
 * Result type with no fields of its own beyond HGResult.
 */
package com.valvalor.system.pub.request.session;

import com.valvalor.srv.common.pub.objects.generic.HGResult;

public class HGDisconnectAllSessionResult extends HGResult
{
}
