/*
 * Wraps the folder requests of the system service: reading the rights on a folder for a connected
 * user, and creating, updating and deleting a folder. Each method fills a request object, makes
 * one remote call, copies the reply's anomalies into the caller's list and returns the reply's
 * payload. On a RemoteException the method calls exitMessage and returns null, or simply returns
 * in deleteFolder, and the anomaly list is left unchanged.
 */
package com.valvalor.client.action.request;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.system.HGSystemInterface;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.srv.common.pub.objects.user.HGUserRef;
import com.valvalor.srv.folder.pub.objects.folder.HGFolder;
import com.valvalor.srv.folder.pub.objects.folder.HGFolderRef;
import com.valvalor.srv.folder.pub.objects.right.HGFolderRight;
import com.valvalor.system.pub.request.folder.HGCreateFolderRequest;
import com.valvalor.system.pub.request.folder.HGCreateFolderResult;
import com.valvalor.system.pub.request.folder.HGDeleteFolderRequest;
import com.valvalor.system.pub.request.folder.HGDeleteFolderResult;
import com.valvalor.system.pub.request.folder.HGGetFolderRightRequest;
import com.valvalor.system.pub.request.folder.HGGetFolderRightResult;
import com.valvalor.system.pub.request.folder.HGUpdateFolderRequest;
import com.valvalor.system.pub.request.folder.HGUpdateFolderResult;

import java.rmi.RemoteException;
import java.util.List;

public class HGActionFolder
{
	public HGActionFolder()
	{
	}
	/**
	 * The rights list is returned whatever anomalies were added, so callers check anomalyList
	 * before using it.
	 */
	public List<HGFolderRight> getFolderRight( final HGFolderRef folderRef, final HGUserRef connectedUserRef, final List<HGAnomaly> anomalyList )
	{
		final HGSystemInterface system=ValvaLor.getHG().getSystem();
		final HGGetFolderRightRequest request=new HGGetFolderRightRequest();
		request.setFolderRef(folderRef);
		request.setConnectedUserRef(connectedUserRef);
		HGGetFolderRightResult result=null;
		try
		{
			result=system.getSystemService().getFolderRight(request);
		}
		catch(final RemoteException e)
		{
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		anomalyList.addAll(result.getAnomalyList());
		return result.getFolderRightList();
	}
	/**
	 * The folder and its rights go in one request, and the folder returned is the one from the
	 * reply, not the argument object.
	 */
	public HGFolder createFolder( final HGFolder folder, final List<HGFolderRight> folderRightList, final List<HGAnomaly> anomalyList )
	{
		final HGSystemInterface system=ValvaLor.getHG().getSystem();
		final HGCreateFolderRequest request=new HGCreateFolderRequest();
		request.setFolder(folder);
		request.setFolderRightList(folderRightList);
		HGCreateFolderResult result=null;
		try
		{
			result=system.getSystemService().createFolder(request);
		}
		catch(final RemoteException e)
		{
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		anomalyList.addAll(result.getAnomalyList());
		return result.getFolder();
	}
	/**
	 * Each flag is sent next to the data it goes with, so one request states separately whether
	 * the folder and whether the rights list are to be updated.
	 */
	public HGFolder updateFolder( final HGFolder folder, final boolean updateFolder, final List<HGFolderRight> folderRightList, final boolean updateRight, final List<HGAnomaly> anomalyList )
	{
		final HGSystemInterface system=ValvaLor.getHG().getSystem();
		final HGUpdateFolderRequest request=new HGUpdateFolderRequest();
		request.setFolder(folder);
		request.setUpdateFolder(updateFolder);
		request.setFolderRightList(folderRightList);
		request.setUpdateRight(updateRight);
		HGUpdateFolderResult result=null;
		try
		{
			result=system.getSystemService().updateFolder(request);
		}
		catch(final RemoteException e)
		{
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		anomalyList.addAll(result.getAnomalyList());
		return result.getFolder();
	}
	public void deleteFolder( final HGFolder folder, final List<HGAnomaly> anomalyList )
	{
		final HGSystemInterface system=ValvaLor.getHG().getSystem();
		final HGDeleteFolderRequest request=new HGDeleteFolderRequest();
		// Only the reference is sent, so folder must not be null, and its other fields play no
		// part in the delete.
		request.setRef(folder.getRef());
		HGDeleteFolderResult result=null;
		try
		{
			result=system.getSystemService().deleteFolder(request);
		}
		catch(final RemoteException e)
		{
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
		anomalyList.addAll(result.getAnomalyList());
	}
}
