/*
 * Forms one node of a tree: a tag value plus an optional find query, with child nodes nested
 * recursively through the child list. The list starts empty, so a leaf has an empty list rather
 * than null unless the setter stores null. The getter returns the list directly, so children can
 * be added in place.
 */
package com.valvalor.srv.indexingMetadata.pub.objects.tree;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.indexingMetadata.pub.objects.find.HGFindOperator;
import com.valvalor.srv.indexingMetadata.pub.objects.tagvalue.HGTagValue;

import java.util.ArrayList;
import java.util.List;

/**
 * tagValue est la valeur du noeud,
 * la liste childTagValueList contient ses noeuds enfants
 */
public class HGTreeTagValue extends HGObject {

	private HGTagValue tagValue;
	/**
	 * Any HGFindOperator subtype fits here, including nested logical operators; it is null until
	 * set.
	 */
	private HGFindOperator query;
	private List<HGTreeTagValue> childTagValueList = new ArrayList<HGTreeTagValue>();
	
	public HGTreeTagValue() {
		super();
	}

	public List<HGTreeTagValue> getChildTagValueList() {
		return childTagValueList;
	}

	public void setChildTagValueList(List<HGTreeTagValue> childTagValueList) {
		this.childTagValueList = childTagValueList;
	}

	public HGTagValue getTagValue() {
		return tagValue;
	}

	public void setTagValue(HGTagValue value) {
		this.tagValue = value;
	}

	public HGFindOperator getQuery() {
		return query;
	}

	public void setQuery(HGFindOperator query) {
		this.query = query;
	}

}
