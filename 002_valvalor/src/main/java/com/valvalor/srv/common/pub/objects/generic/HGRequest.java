package com.valvalor.srv.common.pub.objects.generic;

/**
 * Base of all service requests. sessionId stays null until the client stamps it before the call.
 */
public class HGRequest extends HGObject
{
	private String sessionId;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

}
