/*
 * Result carrying a single folder, held by reference with no copying and null until setFolder is
 * called.
 */
package com.valvalor.system.pub.request.folder;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;

public class HGCreateFolderResult extends HGResult {

	private HGFolder folder;

	public HGFolder getFolder() {
		return folder;
	}

	public void setFolder(HGFolder folder) {
		this.folder = folder;
	}

}
