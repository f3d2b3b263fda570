/*
 * The two ways a logical find operator joins its children.
 */
package com.valvalor.srv.indexingMetadata.pub.objects.find;

public enum HGFindLogicalOperatorType {
	AND,
	OR
}
