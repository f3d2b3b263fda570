/*
 * Describes the storage details of an element: its version, content and total sizes, and creation
 * and update dates. All of these are nullable wrapper types that stay null until set.
 */
package com.valvalor.srv.storage.pub.objects.data.element;

import com.valvalor.srv.common.pub.objects.data.element.HGElement;
import com.valvalor.srv.common.pub.objects.data.element.HGElementType;

import java.util.Date;

/**
 * Informations de stockage d'un paquet HG
 *
 */
public class HGStorageInfoElement extends HGElement
{
	private Integer		version;
	private Long		contentSize;
	/** Taille brute des données multiplié par le nombre de réplications */
	private Long		totalSize;
	/**
	 * Date objects are kept by reference, so changing a Date after passing it to a setter also
	 * changes this element.
	 */
	private Date		createDate;
	private Date		updateDate;

	/**
	 * Sets the element type to STORAGE_INFO after the parent constructor runs, so every instance
	 * built through this constructor is tagged as storage info.
	 */
	public HGStorageInfoElement()
	{
		super();
		setType(HGElementType.STORAGE_INFO);
	}

	public Long getContentSize()
	{
		return contentSize;
	}

	public void setContentSize(final Long contentSize)
	{
		this.contentSize = contentSize;
	}

	public Date getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(final Date createDate)
	{
		this.createDate = createDate;
	}

	public Long getTotalSize()
	{
		return totalSize;
	}

	public void setTotalSize(final Long totalSize)
	{
		this.totalSize = totalSize;
	}

	public Date getUpdateDate()
	{
		return updateDate;
	}

	public void setUpdateDate(final Date updateDate)
	{
		this.updateDate = updateDate;
	}

	public Integer getVersion()
	{
		return version;
	}

	public void setVersion(final Integer version)
	{
		this.version = version;
	}

}
