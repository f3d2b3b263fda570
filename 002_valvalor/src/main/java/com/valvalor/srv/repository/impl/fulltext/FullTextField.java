/*
 * Field names shared by code that builds and queries the Lucene documents. DATE_MONTH and DATE_DAY
 * are suffixes appended to a tag ref id to name that tag's month and day fields.
 */
package com.valvalor.srv.repository.impl.fulltext;

public interface FullTextField {

	/**
	 * FIELD_REPOSITORY_REF
	 */
	public static final String FIELD_REPOSITORY_REF = "repositoryref";

	/**
	 * FIELD_WRAP_REF
	 */
	public static final String FIELD_WRAP_REF = "wrapref";

	/**
	 * FIELD_METADATA_REF
	 */
	public static final String FIELD_METADATA_REF = "metadataref";

	/**
	 * FIELD_TAGS
	 */
	public static final String FIELD_TAGS = "tags";

	/**
	 * FIELD_CONTENTS
	 */
	public static final String FIELD_CONTENTS = "contents";
	
	/**
	 * DATE_MONTH
	 */
	public static final String DATE_MONTH = "_month";

	/**
	 * DATE_DAY
	 */
	public static final String DATE_DAY = "_day";
}
