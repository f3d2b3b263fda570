/*
 * Result of a disk location change; adds nothing to the common result fields.
 */
package com.valvalor.system.pub.request.disk;

import com.valvalor.srv.common.pub.objects.generic.HGResult;

public class HGChangeDiskLocationResult extends HGResult {

}
