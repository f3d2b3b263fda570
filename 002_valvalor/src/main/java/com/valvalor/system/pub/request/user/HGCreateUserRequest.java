/*
 * Request carrying one HGUser through a getter and setter; the field is null until set.
 */
package com.valvalor.system.pub.request.user;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.user.pub.objects.user.HGUser;

public class HGCreateUserRequest extends HGRequest {

    private HGUser user;
    
	public HGUser getUser() {
		return user;
	}

	public void setUser(HGUser user) {
		this.user = user;
	}

}
