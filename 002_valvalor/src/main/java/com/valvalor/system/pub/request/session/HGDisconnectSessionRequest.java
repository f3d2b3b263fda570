package com.valvalor.system.pub.request.session;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The sessions to disconnect. The list starts empty and is filled through getSessionIdList().add.
 */
public class HGDisconnectSessionRequest extends HGRequest
{
	private List<String> sessionIdList = new ArrayList<String>();

	public List<String> getSessionIdList() {
		return sessionIdList;
	}

}
