package com.valvalor.srv.repository.impl.dao.objects;

import java.util.Date;

/**
 * Version, dates and sizes of a stored data. version, contentSize and totalSize are primitives and
 * read 0 when unset; the dates stay null. A Date is kept as given, so mutating it afterwards
 * changes this element too.
 */
public class StorageInfoElementImpl extends DataElementImpl {
	
	private int version;
	private Date createDate;
	private Date updateDate;
	private long contentSize;
	private long totalSize;

	/**
	 * @return version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * @param version : version
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * @return contentSize
	 */
	public long getContentSize() {
		return contentSize;
	}

	/**
	 * @param contentSize : contentSize
	 */
	public void setContentSize(long contentSize) {
		this.contentSize = contentSize;
	}

	/**
	 * @return createDate
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * @param createDate : createDate
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * @return totalSize
	 */
	public long getTotalSize() {
		return totalSize;
	}

	/**
	 * @param totalSize : totalSize
	 */
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * @return updateDate
	 */
	public Date getUpdateDate() {
		return updateDate;
	}

	/**
	 * @param updateDate : updateDate
	 */
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
