/*
 * Request combining an HGGetUserRequestMode with a list of HGUserRef values. The mode has no
 * default and stays null until set. The list starts as an empty ArrayList.
 */
package com.valvalor.system.pub.request.user;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;

import java.util.ArrayList;
import java.util.List;

public class HGGetUserRequest extends HGRequest {

	private HGGetUserRequestMode requestMode;
	/**
	 * getRefList hands back this live list, so callers can add references in place; it becomes
	 * null only if setRefList(null) is called.
	 */
	private List<HGUserRef> refList  = new ArrayList<HGUserRef>();

	public List<HGUserRef> getRefList() {
		return refList;
	}

	public void setRefList(List<HGUserRef> refList) {
		this.refList = refList;
	}

	public HGGetUserRequestMode getRequestMode() {
		return requestMode;
	}

	public void setRequestMode(HGGetUserRequestMode requestMode) {
		this.requestMode = requestMode;
	}

}
