/*
 * Builds a thumbnail conversion request from a file extension and file-name content, sends it in
 * one call to the system service and returns the byte content of the reply. A RemoteException is
 * passed to exitMessage, and the method then returns null instead of content.
 */
package com.valvalor.client.action.request;

import com.valvalor.client.ValvaLor;
import com.valvalor.srv.common.pub.objects.data.content.HGByteContent;
import com.valvalor.srv.common.pub.objects.data.content.HGFileNameContent;
import com.valvalor.system.pub.request.converter.HGConvertToThumbnailRequest;
import com.valvalor.system.pub.request.converter.HGConvertToThumbnailResult;

import java.rmi.RemoteException;

public class HGActionConverter
{
	public HGActionConverter()
	{
	}
	public HGByteContent convertToThumbnail( final String extension, final HGFileNameContent content )
	{
		final HGConvertToThumbnailRequest request=new HGConvertToThumbnailRequest();
		// Extension and content are passed to the request unchanged, with no check here.
		request.setExtention(extension);
		request.setContent(content);
		HGConvertToThumbnailResult result=null;
		try
		{
			result=ValvaLor.getHG().getSystem().getSystemService().convertToThumbnail(request);
		}
		catch(final RemoteException e)
		{
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		return result.getContent();
	}
}
