/*
 * Groups everything recorded about one stored item: its own id and DataImpl reference, the
 * StorageRefImpl that locates it in a disk file, and three DataElementImpl subclasses that carry
 * format, version and size details, and thumbmain bytes. The class only holds references. It
 * neither builds the parts nor checks that they point at the same data, so callers fill in each
 * part through its setter.
 */
package com.valvalor.srv.repository.impl.dao.objects;

import com.valvalor.srv.common.impl.dao.objects.DataImpl;

public class StorageImpl {

	private String id;
	private DataImpl data;
	/**
	 * Each part field starts null and stays null until its setter is called, so code reading a
	 * StorageImpl must handle a part that is absent.
	 */
	private StorageRefImpl storageRefImpl;
	private FormatElementImpl formatElementImpl;
	private StorageInfoElementImpl storageInfoElementImpl;
	private ThumbmainElementImpl thumbmainElementImpl;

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

	/**
	 * @return storage ref
	 */
	public StorageRefImpl getStorageRefImpl() {
		return storageRefImpl;
	}

	/**
	 * @param storage : StorageRefImpl
	 */
	public void setStorageRefImpl(StorageRefImpl storageRefImpl) {
		this.storageRefImpl = storageRefImpl;
	}

	/**
	 * @return FormatElementImpl
	 */
	public FormatElementImpl getFormatElementImpl() {
		return formatElementImpl;
	}

	/**
	 * @param formatElementImpl : FormatElementImpl
	 */
	public void setFormatElementImpl(FormatElementImpl formatElementImpl) {
		this.formatElementImpl = formatElementImpl;
	}

	/**
	 * @return StorageInfoElementImpl
	 */
	public StorageInfoElementImpl getStorageInfoElementImpl() {
		return storageInfoElementImpl;
	}

	/**
	 * @param storageInfoElementImpl : StorageInfoElementImpl
	 */
	public void setStorageInfoElementImpl(StorageInfoElementImpl storageInfoElementImpl) {
		this.storageInfoElementImpl = storageInfoElementImpl;
	}

	/**
	 * @return ThumbmainElementImpl
	 */
	public ThumbmainElementImpl getThumbmainElementImpl() {
		return thumbmainElementImpl;
	}

	/**
	 * @param thumbmainElementImpl : ThumbmainElementImpl
	 */
	public void setThumbmainElementImpl(ThumbmainElementImpl thumbmainElementImpl) {
		this.thumbmainElementImpl = thumbmainElementImpl;
	}
}
