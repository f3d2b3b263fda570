package com.valvalor.srv.repository.impl.dao.objects;

/**
 * Base of typed tag values. id is a primitive long, so an unset id reads 0.
 */
public abstract class TagValueImpl {

	private long id;
	private TagImpl tagImpl;

	/**
	 * @return id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id : id
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return tagImpl mandatory
	 */
	public TagImpl getTagImpl() {
		return tagImpl;
	}

	/**
	 * @param tagImpl : tagImpl
	 */
	public void setTagImpl(TagImpl tagImpl) {
		this.tagImpl = tagImpl;
	}
}
