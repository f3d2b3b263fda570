/*
 * Abstract base for an element attached to HGData; its type is the key HGData uses to find and
 * replace elements.
 */
package com.valvalor.srv.common.pub.objects.data.element;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

public abstract class HGElement extends HGObject
{
	private HGElementType type;

	public HGElementType getType() {
		return type;
	}

	public void setType(HGElementType type) {
		this.type = type;
	}
	

}
