package com.valvalor.srv.config.impl.dao.objects;

import java.util.Map;

/**
 * A named set of key/value settings (hg.system, storage.&lt;repositoryId&gt;, user configs).
 */
public class ConfigImpl {

	private String id;
	private Map<String, String> config;

	/**
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id : id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return config
	 */
	public Map<String, String> getConfig() {
		return config;
	}

	/**
	 * @param config : config
	 */
	public void setConfig(Map<String, String> config) {
		this.config = config;
	}
}
