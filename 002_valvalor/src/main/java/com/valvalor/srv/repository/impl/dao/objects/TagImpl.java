package com.valvalor.srv.repository.impl.dao.objects;

/**
 * One tag of a repository. type is an HGTagType ordinal; the id is used in SQL column names.
 */
public class TagImpl {

	private String id;
	private String name;
	private int type;
	private String repositoryId;
	private int position;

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
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name : name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return type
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

	/**
	 * @return position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @param position : position
	 */
	public void setPosition(int position) {
		this.position = position;
	}
}
