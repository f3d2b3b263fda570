/*
 * Result type with no fields of its own; it adds nothing to HGResult.
 */
package com.valvalor.system.pub.request.repository;

import com.valvalor.srv.common.pub.objects.generic.HGResult;

public class HGRemoveRepositoryResult extends HGResult
{
}
