package com.valvalor.srv.config.pub.objects.config;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A config: its reference and its key/value pairs. The map starts empty and is filled through
 * getConfig().put.
 */
public class HGConfig extends HGObject
{
	private HGConfigRef ref;
	private Map<String, String> config = new HashMap<String, String>();

	public HGConfigRef getRef() {
		return ref;
	}

	public void setRef(HGConfigRef ref) {
		this.ref = ref;
	}

	public Map<String, String> getConfig() {
		return config;
	}

	public void setConfig(Map<String, String> config) {
		this.config = config;
	}

}
