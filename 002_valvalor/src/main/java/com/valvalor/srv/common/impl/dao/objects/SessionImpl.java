package com.valvalor.srv.common.impl.dao.objects;

import java.util.Date;

/**
 * One connected user session.
 */
public class SessionImpl {

	private String sessionId;
	private String userId;
	private String connectHostname;
	private Date connectTimestamp;

	/**
	 * @return sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId : sessionId
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId : userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return connectHostname
	 */
	public String getConnectHostname() {
		return connectHostname;
	}

	/**
	 * @param connectHostname : connectHostname
	 */
	public void setConnectHostname(String connectHostname) {
		this.connectHostname = connectHostname;
	}

	/**
	 * @return connectTimestamp
	 */
	public Date getConnectTimestamp() {
		return connectTimestamp;
	}

	/**
	 * @param connectTimestamp : connectTimestamp
	 */
	public void setConnectTimestamp(Date connectTimestamp) {
		this.connectTimestamp = connectTimestamp;
	}
}
