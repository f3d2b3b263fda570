/*
 * Carries one search query, holding its metadata condition as an HGFindOperator that stays null
 * until it is set.
 */
package com.valvalor.srv.repository.pub.objects.find;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;

/**
 * Requête de recherche
 *
 */
public class HGFindQuery extends HGObject
{
	private HGFindOperator metadataQuery;

	public HGFindOperator getMetadataQuery()
	{
		return metadataQuery;
	}

	public void setMetadataQuery(final HGFindOperator metadataQuery)
	{
		this.metadataQuery = metadataQuery;
	}

}
