/*
 * Loads the tag values of a folder, either its top-level list or the children of one parent tag
 * value. The loaded list is cached on the folder or on that parent, and a loaded flag on that
 * object makes later calls return the cached list unless forceReload is true.
 */
package com.valvalor.client.action.request;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.system.HGSystemInterface;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folderValue.HGFolderTagValue;
import com.valvalor.system.pub.request.folder.HGGetFolderTagValueRequest;
import com.valvalor.system.pub.request.folder.HGGetFolderTagValueResult;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

public class HGActionFolderValue
{
	public HGActionFolderValue()
	{
	}
	public List<HGFolderTagValue> loadFolderTagValue( final HGFolder folder, final HGFolderTagValue folderTagValueParent, final boolean forceReload )
	{
		// A null folder yields a new empty list without a remote call.
		if(folder==null)
		{
			return new ArrayList<HGFolderTagValue>();
		}
		if(folderTagValueParent==null)
		{
			if((folder.isTagValueListLoaded()==true)&&(forceReload==false))
			{
				return folder.getTagValueList();
			}
		}
		else
		{
			if((folderTagValueParent.isChildTagValueListLoaded()==true)&&(forceReload==false))
			{
				return folderTagValueParent.getChildTagValueList();
			}
		}
		final HGSystemInterface system=ValvaLor.getHG().getSystem();
		final HGGetFolderTagValueRequest request=new HGGetFolderTagValueRequest();
		request.setFolderRef(folder.getRef());
		request.setParentFolderTagValue(folderTagValueParent);
		HGGetFolderTagValueResult result=null;
		try
		{
			result=system.getSystemService().getFolderTagValue(request);
		}
		catch(final RemoteException e)
		{
			ValvaLor.getHG().exitMessage("failed.system.server");
			// Callers get null on remote failure but an empty list in the other failure cases, so
			// both must be handled.
			return null;
		}
		// On anomalies an empty list is returned and nothing is cached, so the loaded flag stays
		// as it was and the next call asks the server again.
		if(result.getAnomalyList().isEmpty()==false)
		{
			return new ArrayList<HGFolderTagValue>();
		}
		final List<HGFolderTagValue> folderTagValueList=result.getFolderTagValueList();
		if(folderTagValueParent==null)
		{
			folder.setTagValueList(folderTagValueList);
			folder.setTagValueListLoaded(true);
		}
		else
		{
			folderTagValueParent.setChildTagValueList(folderTagValueList);
			folderTagValueParent.setChildTagValueListLoaded(true);
		}
		return folderTagValueList;
	}
}
