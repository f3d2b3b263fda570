/*
 * Summarises a repository with its reference, an Integer wrap size and a list of wrap previews.
 */
package com.valvalor.srv.repository.pub.objects.repository;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;
import com.valvalor.srv.common.pub.objects.wrap.HGWrapPreview;

import java.util.ArrayList;
import java.util.List;

/**
 * Synthèse réduite d'un répertoire (liste des volumes et leur état)
 *
 */
public class HGRepositoryPreview extends HGObject
{
	private HGRepositoryRef			repositoryRef;
	/**
	 * Boxed Integer, so it stays null until set. Nothing here keeps it in step with the size of
	 * wrapPreviewList.
	 */
	private Integer					wrapSize;
	/**
	 * Starts as an empty list, so a fresh preview never returns null here. setWrapPreviewList
	 * replaces the list itself, and if null is passed, null is then returned.
	 */
	private List<HGWrapPreview>		wrapPreviewList	= new ArrayList<HGWrapPreview>();

	public HGRepositoryRef getRepositoryRef()
	{
		return repositoryRef;
	}

	public void setRepositoryRef(final HGRepositoryRef repositoryRef)
	{
		this.repositoryRef = repositoryRef;
	}

	public Integer getWrapSize()
	{
		return wrapSize;
	}

	public void setWrapSize(final Integer wrapSize)
	{
		this.wrapSize = wrapSize;
	}

	public List<HGWrapPreview> getWrapPreviewList()
	{
		return wrapPreviewList;
	}

	public void setWrapPreviewList(final List<HGWrapPreview> wrapPreviewList)
	{
		this.wrapPreviewList = wrapPreviewList;
	}

}
