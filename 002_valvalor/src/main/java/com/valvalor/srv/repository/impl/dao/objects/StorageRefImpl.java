package com.valvalor.srv.repository.impl.dao.objects;

import com.valvalor.srv.common.impl.dao.objects.DataImpl;

/**
 * Places a storage inside a disk file: diskInfoImpl names the disk and diskOffset the position
 * within its file.
 */
public class StorageRefImpl {

	private String id;
	private DataImpl data;
	private DiskInfoImpl diskInfoImpl;
	/**
	 * Nullable Long: null means no offset has been set, unlike 0.
	 */
	private Long diskOffset;

	/**
	 * @return disk offset
	 */
	public Long getDiskOffset() {
		return diskOffset;
	}

	/**
	 * @param diskOffset : offset in disk file
	 */
	public void setDiskOffset(Long diskOffset) {
		this.diskOffset = diskOffset;
	}

	/**
	 * @return diskInfoImpl
	 */
	public DiskInfoImpl getDiskInfoImpl() {
		return diskInfoImpl;
	}

	/**
	 * @param diskInfoImpl : diskInfoImpl
	 */
	public void setDiskInfoImpl(DiskInfoImpl diskInfoImpl) {
		this.diskInfoImpl = diskInfoImpl;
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
}
