package com.valvalor.srv.repository.impl.dao.objects;

import java.util.Date;

/**
 * One disk file of a repository. idBefore and idNext are kept as plain id strings, not object
 * references, so following them needs a lookup by id.
 */
public class DiskInfoImpl {

	private String id;
	private String idBefore;
	private String idNext;
	private String repositoryId;
	/**
	 * maxSize is a primitive long and reads 0 when unset, while closeSize and closeDate are
	 * nullable wrappers that stay null until set.
	 */
	private long maxSize;
	private Long closeSize;
	private Date createDate;
	private Date closeDate;
	private String file;

	/**
	 * @return date de cloture du disk
	 */
	public Date getCloseDate() {
		return closeDate;
	}

	/**
	 * @param date de cloture du disk : closeDate
	 */
	public void setCloseDate(Date closeDate) {
		this.closeDate = closeDate;
	}

	/**
	 * @return tailles du disk
	 */
	public Long getCloseSize() {
		return closeSize;
	}

	/**
	 * @param disk close size
	 */
	public void setCloseSize(Long closeSize) {
		this.closeSize = closeSize;
	}

	/**
	 * @return disk date de creation du disk
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * @param disk creation date : createDate
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * @return disk file
	 */
	public String getFile() {
		return file;
	}

	/**
	 * @param disk file : file
	 */
	public void setFile(String file) {
		this.file = file;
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

	/**
	 * @return idBefore
	 */
	public String getIdBefore() {
		return idBefore;
	}

	/**
	 * @param idBefore : idBefore
	 */
	public void setIdBefore(String idBefore) {
		this.idBefore = idBefore;
	}

	/**
	 * @return idNext
	 */
	public String getIdNext() {
		return idNext;
	}

	/**
	 * 
	 * @param idNext : idNext
	 */
	public void setIdNext(String idNext) {
		this.idNext = idNext;
	}

	/**
	 * @return maxSize
	 */
	public long getMaxSize() {
		return maxSize;
	}

	/**
	 * @param maxSize : maxSize
	 */
	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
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
