/*
 * Request naming one folder by reference; the reference stays null until setRef is called.
 */
package com.valvalor.system.pub.request.folder;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;

public class HGDeleteFolderRequest extends HGRequest {

	private HGFolderRef ref;

	public HGFolderRef getRef() {
		return ref;
	}

	public void setRef(HGFolderRef ref) {
		this.ref = ref;
	}

}
