/*
 * Result base that carries a session-valid flag, true by default, and a list of anomalies that
 * starts empty.
 */
package com.valvalor.srv.common.pub.objects.generic;

import java.util.ArrayList;
import java.util.List;

public class HGResult extends HGObject
{
	private boolean sessionValidate = true;
	/**
	 * getAnomalyList returns this same list, so callers can add anomalies to it directly.
	 */
	private List<HGAnomaly> anomalyList =new ArrayList<HGAnomaly>();
	
	public boolean isSessionValidate() {
		return sessionValidate;
	}

	public void setSessionValidate(boolean sessionValidate) {
		this.sessionValidate = sessionValidate;
	}

	public List<HGAnomaly> getAnomalyList() {
		return anomalyList;
	}

	public void setAnomalyList(List<HGAnomaly> anomalyList) {
		this.anomalyList = anomalyList;
	}
	
}
