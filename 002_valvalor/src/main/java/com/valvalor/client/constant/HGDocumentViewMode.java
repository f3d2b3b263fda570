/*
 * Where the document view sits: hidden, right or bottom.
 */
package com.valvalor.client.constant;

public enum HGDocumentViewMode {

	DOCUMENT_VIEW_MODE_NONE,
	DOCUMENT_VIEW_MODE_RIGHT,
	DOCUMENT_VIEW_MODE_BOTTOM;
}
