/*
 * Abstract base for the content an HGData carries, tagged with a content type that a subclass sets
 * in its constructor.
 */
package com.valvalor.srv.common.pub.objects.data.content;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

public abstract class HGContent extends HGObject
{
	private HGContentType type;
	
	public HGContentType getType() {
		return type;
	}
	public void setType(HGContentType type) {
		this.type = type;
	}

}
