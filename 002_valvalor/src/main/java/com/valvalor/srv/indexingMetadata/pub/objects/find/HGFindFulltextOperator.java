package com.valvalor.srv.indexingMetadata.pub.objects.find;

/**
 * Full-text condition: the query text, null until set.
 */
public class HGFindFulltextOperator extends HGFindOperator
{
	private String query;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

}
