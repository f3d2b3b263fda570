/*
 * Abstract base that lets the binary, logical and find-all operators share one type in query
 * trees.
 */
package com.valvalor.srv.indexingMetadata.pub.objects.find;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

public abstract class HGFindOperator extends HGObject {

	public HGFindOperator() {
		super();
	}
	
}
