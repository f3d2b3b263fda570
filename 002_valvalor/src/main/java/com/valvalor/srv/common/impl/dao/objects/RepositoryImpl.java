package com.valvalor.srv.common.impl.dao.objects;

/**
 * One repository; state is an HGRepositoryStateMode ordinal.
 */
public class RepositoryImpl {

	private String id;
	private String name;
	private String description;
	private int state;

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
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description : description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param state : state
	 */
	public void setState(int state) {
		this.state = state;
	}
}
