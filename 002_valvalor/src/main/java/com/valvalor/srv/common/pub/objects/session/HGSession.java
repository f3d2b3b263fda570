/*
 * Carries one connected session across the service layer, with the same four fields as
 * SessionImpl. Each setter stores the reference it is given and each getter returns that
 * reference.
 */
package com.valvalor.srv.common.pub.objects.session;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

import java.util.Date;

/**
 * A connected session: its id, the user, the client host and the connection time. All start null.
 */
public class HGSession extends HGObject
{
	private String sessionId;
	private String userId;
	private String connectHostname;
	/**
	 * The getter returns the stored Date object itself, so changing that object changes this
	 * session too.
	 */
	private Date connectTimestamp;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getConnectHostname() {
		return connectHostname;
	}

	public void setConnectHostname(String connectHostname) {
		this.connectHostname = connectHostname;
	}

	public Date getConnectTimestamp() {
		return connectTimestamp;
	}

	public void setConnectTimestamp(Date connectTimestamp) {
		this.connectTimestamp = connectTimestamp;
	}

}
