/*
 * Extends HGResult with two flags, connected and max, plus the HGUser and HGSession, which stay
 * null until set.
 */
package com.valvalor.system.pub.request.user;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.common.pub.objects.session.HGSession;
import com.valvalor.srv.user.pub.objects.user.HGUser;

public class HGConnectUserResult extends HGResult {

	/**
	 * Both flags start false, so a result left untouched reports neither.
	 */
	private boolean connected = false;
	private boolean max = false;
	private HGUser  user;
	private HGSession session;

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isMax() {
		return max;
	}

	public void setMax(boolean max) {
		this.max = max;
	}

	public HGUser getUser() {
		return user;
	}

	public void setUser(HGUser user) {
		this.user = user;
	}

	public HGSession getSession() {
		return session;
	}

	public void setSession(HGSession session) {
		this.session = session;
	}

}
