package com.valvalor.srv.repository.pub.objects.repository;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.indexingMetadata.pub.objects.tag.HGTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Storage settings and tag list of a repository. Both start empty and are filled through their
 * getters.
 */
public class HGRepositoryConfig extends HGObject
{
	private Map<String, String> storageConfig = new HashMap<String, String>();
	private List<HGTag> tagList = new ArrayList<HGTag>();

	public Map<String, String> getStorageConfig() {
		return storageConfig;
	}

	public void setStorageConfig(Map<String, String> storageConfig) {
		this.storageConfig = storageConfig;
	}

	public List<HGTag> getTagList() {
		return tagList;
	}

	public void setTagList(List<HGTag> tagList) {
		this.tagList = tagList;
	}

}
