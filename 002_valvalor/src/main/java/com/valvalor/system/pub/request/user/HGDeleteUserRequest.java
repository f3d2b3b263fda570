/*
 * Request carrying a single HGUserRef, held as given and null until the setter is called.
 */
package com.valvalor.system.pub.request.user;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;

public class HGDeleteUserRequest extends HGRequest {

	private HGUserRef userRef;

	public HGUserRef getUserRef() {
		return userRef;
	}

	public void setUserRef(HGUserRef userRef) {
		this.userRef = userRef;
	}
	
}
