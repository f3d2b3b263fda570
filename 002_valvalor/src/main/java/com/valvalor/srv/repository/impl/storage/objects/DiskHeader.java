/*
 * Holds the fields of a disk header as plain mutable properties with getters and setters and no
 * checks. Nothing here reads or writes a disk, so callers fill in and check the values.
 */
package com.valvalor.srv.repository.impl.storage.objects;

public class DiskHeader
{
	/**
	 * Fixed value meant for the signature field. This class neither assigns nor compares it, so a
	 * new header's signature stays 0 until setSignature is called.
	 */
	public static final int	DISK_HEADER_SIGNATURE	= -95586098;

	private byte			headerVersion;
	/**
	 * The byte array fields are stored and returned by reference, so changing an array after
	 * passing it to setId or receiving it from getId also changes this header.
	 */
	private byte[]			id;
	private byte[]			repositoryId;
	private byte[]			idBefore;
	private byte[]			idNext;
	private int				signature;
	private long			maxSize;
	private long			createDate;
	private long			closeDate;

	public long getCloseDate()
	{
		return closeDate;
	}

	public void setCloseDate(final long closeDate)
	{
		this.closeDate = closeDate;
	}

	public long getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(final long createDate)
	{
		this.createDate = createDate;
	}

	public byte getHeaderVersion()
	{
		return headerVersion;
	}

	public void setHeaderVersion(final byte headerVersion)
	{
		this.headerVersion = headerVersion;
	}

	public byte[] getId()
	{
		return id;
	}

	public void setId(final byte[] id)
	{
		this.id = id;
	}

	public byte[] getIdBefore()
	{
		return idBefore;
	}

	public void setIdBefore(final byte[] idBefore)
	{
		this.idBefore = idBefore;
	}

	public byte[] getIdNext()
	{
		return idNext;
	}

	public void setIdNext(final byte[] idNext)
	{
		this.idNext = idNext;
	}

	public long getMaxSize()
	{
		return maxSize;
	}

	public void setMaxSize(final long maxSize)
	{
		this.maxSize = maxSize;
	}

	public byte[] getRepositoryId()
	{
		return repositoryId;
	}

	public void setRepositoryId(final byte[] repositoryId)
	{
		this.repositoryId = repositoryId;
	}

	public int getSignature()
	{
		return signature;
	}

	public void setSignature(final int signature)
	{
		this.signature = signature;
	}
}
