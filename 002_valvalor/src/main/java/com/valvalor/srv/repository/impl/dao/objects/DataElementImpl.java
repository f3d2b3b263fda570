package com.valvalor.srv.repository.impl.dao.objects;

import com.valvalor.srv.common.impl.dao.objects.DataImpl;

/**
 * Shared base of the format, storage-info and thumbmain elements: an id plus a data article
 * reference.
 */
public abstract class DataElementImpl {

	private String id;
	private DataImpl data;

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
	 * @return data
	 */
	public DataImpl getData() {
		return data;
	}

	/**
	 * @param data : data article ref
	 */
	public void setData(DataImpl data) {
		this.data = data;
	}
}
