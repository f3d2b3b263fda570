/*
 * Result with no fields beyond those inherited from the base result.
 */
package com.valvalor.system.pub.request.folder;

import com.valvalor.srv.common.pub.objects.generic.HGResult;

public class HGDeleteFolderResult extends HGResult {

}
