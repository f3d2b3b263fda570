/*
 * Keeps the decoded fields of a stored data's header behind getters and setters only; it does no
 * encoding, checking or range handling, so any limits on the byte arrays' lengths or on the mode
 * values are kept by the code that fills it.
 */
package com.valvalor.srv.repository.impl.storage.objects;

/**
 * Plain holder for the fields of a data header. Byte arrays are stored and returned by reference,
 * not copied.
 */
public class DataHeader
{
	/**
	 * 32 zero bytes: the parent id of a data without parent.
	 */
	public static final byte[]	DATA_ID_NONE	= new byte[32];

	private int				signature;
	/**
	 * A Java byte is signed, so a header version above 127 reads back negative unless masked with
	 * 0xFF.
	 */
	private byte			headerVersion;
	private byte[]			dataId;
	/**
	 * A data without parent is marked by DATA_ID_NONE; compare with Arrays.equals, because another
	 * array holding the same 32 bytes is never == to that constant.
	 */
	private byte[]			parentDataId;
	private int				type;
	private int				version;
	private int				compressMode;
	private int				cryptMode;
	private byte[]			extention;
	private long			date;
	private long			size;

	public int getSignature()
	{
		return signature;
	}

	public void setSignature(final int signature)
	{
		this.signature = signature;
	}

	public byte getHeaderVersion()
	{
		return headerVersion;
	}

	public void setHeaderVersion(final byte headerVersion)
	{
		this.headerVersion = headerVersion;
	}

	public byte[] getDataId()
	{
		return dataId;
	}

	public void setDataId(final byte[] dataId)
	{
		this.dataId = dataId;
	}

	public byte[] getParentDataId()
	{
		return parentDataId;
	}

	public void setParentDataId(final byte[] parentDataId)
	{
		this.parentDataId = parentDataId;
	}

	public int getType()
	{
		return type;
	}

	public void setType(final int type)
	{
		this.type = type;
	}

	public int getVersion()
	{
		return version;
	}

	public void setVersion(final int version)
	{
		this.version = version;
	}

	public int getCompressMode()
	{
		return compressMode;
	}

	public void setCompressMode(final int compressMode)
	{
		this.compressMode = compressMode;
	}

	public int getCryptMode()
	{
		return cryptMode;
	}

	public void setCryptMode(final int cryptMode)
	{
		this.cryptMode = cryptMode;
	}

	public byte[] getExtention()
	{
		return extention;
	}

	public void setExtention(final byte[] extention)
	{
		this.extention = extention;
	}

	public long getDate()
	{
		return date;
	}

	public void setDate(final long date)
	{
		this.date = date;
	}

	public long getSize()
	{
		return size;
	}

	public void setSize(final long size)
	{
		this.size = size;
	}
}
