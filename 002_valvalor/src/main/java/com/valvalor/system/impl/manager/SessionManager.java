/*
 * Lists sessions and disconnects them through the session service. Callers can supply their own
 * session id, which disconnectSession uses to skip that session. Both disconnect methods replace a
 * null id before using it.
 */
package com.valvalor.system.impl.manager;

import com.valvalor.srv.ServiceFactory;
import com.valvalor.srv.common.impl.service.SessionService;
import com.valvalor.system.pub.request.session.HGDisconnectAllSessionRequest;
import com.valvalor.system.pub.request.session.HGDisconnectAllSessionResult;
import com.valvalor.system.pub.request.session.HGDisconnectSessionRequest;
import com.valvalor.system.pub.request.session.HGDisconnectSessionResult;
import com.valvalor.system.pub.request.session.HGGetSessionRequest;
import com.valvalor.system.pub.request.session.HGGetSessionResult;

public class SessionManager {

	public HGGetSessionResult getSession(HGGetSessionRequest request) {
		SessionService service = ServiceFactory.getSessionService();
		HGGetSessionResult result = new HGGetSessionResult();
		result.setSessionList(service.getSessionList());
		return result;
	}

	public HGDisconnectAllSessionResult disconnectAllSession(HGDisconnectAllSessionRequest request) {
		SessionService service = ServiceFactory.getSessionService();
		String sessionId = request.getSessionId();
		if(sessionId == null) {
			// The replacement ensures the service never receives null.
			sessionId = "";
		}
		service.disconnectAll(sessionId);
		return new HGDisconnectAllSessionResult();
	}

	public HGDisconnectSessionResult disconnectSession(HGDisconnectSessionRequest request) {
		SessionService service = ServiceFactory.getSessionService();
		String sessionId = request.getSessionId();
		if(sessionId == null) {
			// The replacement lets the equals call below run without a null check. Each id in the
			// list that equals the caller's own is skipped and every other id is disconnected; for
			// example, caller "a" with list [a, b, c] disconnects b and c.
			sessionId = "";
		}
		for(String disconnectId : request.getSessionIdList()) {
			if(sessionId.equals(disconnectId)) {
				continue;
			}
			service.disconnect(disconnectId);
		}
		return new HGDisconnectSessionResult();
	}

}
