package com.valvalor.srv.common.impl.dao.objects;

/**
 * Root of one data item. The storage objects share its id; parentId is null for a root item.
 */
public class DataImpl {

	private String id;
	private String parentId;
	private int type;
	private String repositoryId;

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
	 * @return parentId
	 */
	public String getParentId() {
		return parentId;
	}

	/**
	 * @param parentId : parentId
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * @return type (HGDataType ordinal)
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type : type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return repositoryId
	 */
	public String getRepositoryId() {
		return repositoryId;
	}

	/**
	 * @param repositoryId : repositoryId
	 */
	public void setRepositoryId(String repositoryId) {
		this.repositoryId = repositoryId;
	}
}
