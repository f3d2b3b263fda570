/*
 * Request pairing an HGUserRef with an HGConfig. The two fields are independent, each is set
 * through its own setter, and each stays null until then.
 */
package com.valvalor.system.pub.request.user;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.config.pub.objects.config.HGConfig;

public class HGDisconnectUserRequest extends HGRequest {

	private HGUserRef userRef;
	private HGConfig  userConfig;

	public HGConfig getUserConfig() {
		return userConfig;
	}

	public void setUserConfig(HGConfig userConfig) {
		this.userConfig = userConfig;
	}

	public HGUserRef getUserRef() {
		return userRef;
	}

	public void setUserRef(HGUserRef userRef) {
		this.userRef = userRef;
	}

}
