/*
 * Extends HGResult with one HGWrap, which stays null until the setter stores it.
 */
package com.valvalor.system.pub.request.wrap;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.common.pub.objects.wrap.HGWrap;

public class HGCreateWrapResult extends HGResult {

	private HGWrap wrap;

	public HGWrap getWrap() {
		return wrap;
	}

	public void setWrap(HGWrap wrap) {
		this.wrap = wrap;
	}
	
}
