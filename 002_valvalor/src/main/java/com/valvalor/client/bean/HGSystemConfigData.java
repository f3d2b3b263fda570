/*
 * Keeps a configuration reference and a string map. getData and setData prefix the id with
 * system.data without a separator, so id x uses the key system.datax.
 */
package com.valvalor.client.bean;

import com.valvalor.srv.config.pub.objects.config.HGConfigRef;

import java.util.HashMap;
import java.util.Map;

public class HGSystemConfigData {
	private HGConfigRef ref;
	private Map<String, String> config;
	
	public HGSystemConfigData() {
		config = new HashMap<String, String>();
	}

	public Map<String, String> getConfig() {
		return config;
	}

	/**
	 * Merges entries into the existing map instead of replacing it, so keys absent from the
	 * argument survive.
	 */
	public void setConfig(Map<String, String> config) {
		this.config.putAll(config);
	}

	public HGConfigRef getRef() {
		return ref;
	}

	public void setRef(HGConfigRef ref) {
		this.ref = ref;
	}
	
	public String getData(String id) {
		return config.get(new StringBuilder().append("system.data").append(id).toString());
	}
	
	public void setData(String id, String data) {
		config.put(new StringBuilder().append("system.data").append(id).toString(), data);
	}
}
