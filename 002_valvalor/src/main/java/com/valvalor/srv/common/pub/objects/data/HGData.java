/*
 * Holds one data item: its data type, its own reference, a parent reference, one content object
 * and a list of elements. Elements are found and replaced by their element type. Filling the list
 * through setElement keeps at most one element per type, while setElementList and the list
 * returned by getElementList can hold duplicates.
 */
package com.valvalor.srv.common.pub.objects.data;

import com.valvalor.srv.common.pub.objects.data.content.HGContent;
import com.valvalor.srv.common.pub.objects.data.element.HGElement;
import com.valvalor.srv.common.pub.objects.data.element.HGElementType;
import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.generic.HGObject;

import java.util.ArrayList;
import java.util.List;

public class HGData extends HGObject
{
	private HGDataType type;
	private HGDataRef ref = null;	
	private HGDataRef parentRef = null;
	private HGContent content = null;
	
	
	/**
	 * getElementList returns this same list, so changes a caller makes to it affect later lookups.
	 */
	List<HGElement> elementList = new ArrayList<HGElement>();
	

	public HGContent getContent() {
		return content;
	}
	public void setContent(HGContent content) {
		this.content = content;
	}
	public List<HGElement> getElementList() {
		return elementList;
	}
	public HGElement getElement(HGElementType type) 
	{
		// Linear scan that returns the first element whose type matches, or null when none does;
		// the comparison is called on the element's type, so an element with a null type throws
		// NullPointerException.
		for(HGElement e:elementList)
		{
			if(e.getType().equals(type))
			{
				return e;
			}	
		}
		return null;
	}
	public void setElementList(List<HGElement> elementList) {
		this.elementList = elementList;
	}
	
	// Replaces the element of the same type, or appends it if none exists
	public void setElement(HGElement theElement) 
	{
		for(int x=0;x<elementList.size();x++ )
		{
			HGElement e=elementList.get(x);
			// Replacing at the same index keeps the order of the other elements.
			if(e.getType().equals(theElement.getType()))
			{
				elementList.set(x, theElement);
				return;
			}	
		}
		elementList.add(theElement);
	}

	public HGDataRef getRef() {
		return ref;
	}
	public void setRef(HGDataRef ref) {
		this.ref = ref;
	}
	public HGDataType getType() {
		return type;
	}
	public void setType(HGDataType type) {
		this.type = type;
	}
	public HGDataRef getParentRef() {
		return parentRef;
	}
	public void setParentRef(HGDataRef parentRef) {
		this.parentRef = parentRef;
	}

	
	
	
}
