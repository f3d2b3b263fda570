/*
 * Extends HGResult with a single long document number, read and written through a plain getter and
 * setter.
 */
package com.valvalor.system.pub.request.system;

import com.valvalor.srv.common.pub.objects.generic.HGResult;

public class HGGetDocumentNumberResult extends HGResult {

	/**
	 * As a primitive long, it reads 0 until set.
	 */
	private long documentNumber;

	public long getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(long documentNumber) {
		this.documentNumber = documentNumber;
	}
	
}
