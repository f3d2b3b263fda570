/*
 * Mutable description of one disk. It holds its own reference, two more disk references (refBefore
 * and refNext), a repository reference, size limits and counters, create and close dates, an
 * online flag and a file string. Every accessor reads or replaces one field directly with no
 * checks. Nothing here keeps currentSize at or below maxSize, or keeps refBefore and refNext
 * consistent with other disks, so callers must do that.
 */
package com.valvalor.srv.storage.pub.objects.disk;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;

import java.util.Date;

public class HGDiskInfo extends HGObject  
{
	private HGDiskRef ref;
	private HGDiskRef refBefore;
	private HGDiskRef refNext;
	
	private HGRepositoryRef repositoryRef;
	
	/**
	 * Both sizes are primitive longs that default to 0, and no setter compares one with the other.
	 */
	private long maxSize;
	private long currentSize;
	
	private Date createDate;
	private Date closeDate;
	
	/**
	 * Starts false, so a newly built instance reports offline until setOnline(true) is called.
	 */
	private boolean online=false;
	private String file;
	
	/**
	 * Leaves every reference, both dates and the file null, and both sizes at 0.
	 */
	public HGDiskInfo() {
		
	}

	public Date getCloseDate() {
		return closeDate;
	}

	public void setCloseDate(Date closeDate) {
		this.closeDate = closeDate;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public long getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	public HGDiskRef getRef() {
		return ref;
	}

	public void setRef(HGDiskRef ref) {
		this.ref = ref;
	}

	public HGDiskRef getRefBefore() {
		return refBefore;
	}

	public void setRefBefore(HGDiskRef refBefore) {
		this.refBefore = refBefore;
	}

	public HGDiskRef getRefNext() {
		return refNext;
	}

	public void setRefNext(HGDiskRef refNext) {
		this.refNext = refNext;
	}

	public HGRepositoryRef getRepositoryRef() {
		return repositoryRef;
	}

	public void setRepositoryRef(HGRepositoryRef repositoryRef) {
		this.repositoryRef = repositoryRef;
	}

	public boolean isOnline() {
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

}
