/*
 * Groups the data items of one wrapped record in a single list and exposes them by data type, with
 * a getter and a setter each for WRAP, DOCUMENT, METADATA and NOTE. Each setter first removes the
 * first entry of its type and then appends the new item, so passing null only clears that slot.
 * Getters return the first entry of the type, or null.
 */
package com.valvalor.srv.common.pub.objects.wrap;

import com.valvalor.srv.common.pub.objects.data.HGData;
import com.valvalor.srv.common.pub.objects.data.HGDataType;
import com.valvalor.srv.common.pub.objects.data.ref.HGDataRef;
import com.valvalor.srv.common.pub.objects.generic.HGObject;

import java.util.ArrayList;
import java.util.List;

public class HGWrap extends HGObject
{
	private List<HGData> dataList = new ArrayList<HGData>();	
	

	public List<HGData> getDataList() {
		return dataList;
	}
	

	public void setDataList(List<HGData> dataList) {
		this.dataList = dataList;
	}
		
	/**
	 * Returns the first entry of the given type. Entries with a null type are skipped rather than
	 * failing, because equals is called on the argument.
	 */
	private HGData getData(HGDataType dataType)
	{
		for (int x=0;x<dataList.size();x++)
		{
			HGData data = dataList.get(x);			
			if (dataType.equals(data.getType()))
			{
				return data;
			}
		}
		return null;
	}
	
	
	/**
	 * Removes only the first match, so duplicates added through getDataList or setDataList stay in
	 * the list.
	 */
	private void removeData(HGDataType dataType)
	{
		for (int x=0;x<dataList.size();x++)
		{
			HGData data = dataList.get(x);			
			if (dataType.equals(data.getType()))
			{
				dataList.remove(x);
				return;
			}
		}
	}

	
	public HGDataRef getWrapRef()
	{
		HGData data = getWrapData();
		// A missing WRAP entry yields a null reference instead of an exception.
		if (data==null){return null;}
		return data.getRef();
	}
	
	public HGData getWrapData()
	{
		return getData(HGDataType.WRAP);
	}
	
	public void setWrapData(HGData data)
	{
		// Removing first stops this setter from leaving two WRAP entries. The new item is appended
		// at the end whatever its own type field says, so a later getWrapData only finds it if
		// that field is WRAP.
		removeData (HGDataType.WRAP);
		if (data!=null)
		{
			dataList.add(data);
		}
	}



	public HGData getDocumentData()
	{
		return getData(HGDataType.DOCUMENT);
	}
	public void setDocumentData(HGData data)
	{
		removeData (HGDataType.DOCUMENT);
		if (data!=null)
		{
			dataList.add(data);
		}
	}

	public HGData getMetaData()
	{
		return getData(HGDataType.METADATA);
	}
	
	
	public void setMetaData(HGData data)
	{
		removeData (HGDataType.METADATA);
		if (data!=null)
		{
			dataList.add(data);
		}
	}



	
	public HGData getNoteData()
	{
		return getData(HGDataType.NOTE);
	}
	
	
	public void setNoteData(HGData data)
	{
		removeData (HGDataType.NOTE);
		if (data!=null)
		{
			dataList.add(data);
		}
	}


	
}
