/*
 * Moves file data between the local disk and a server file named by a string, such as the one
 * createFileTicket returns. sendFile reads the local file in chunks of at most BUFFER_SIZE bytes
 * and posts them in order. getFile asks for data from a running position and appends it to a local
 * file until the reported size is reached. removeFile asks the service to delete the server file.
 * Anomalies from the server are added to the caller's list, and a local exception adds one anomaly
 * with code TR_FL_01_01.
 */
package com.valvalor.client.action.request;

import com.valvalor.client.ValvaLor;
import com.valvalor.srv.common.pub.objects.generic.HGAnomaly;
import com.valvalor.system.pub.request.file.HGCreateFileTicketRequest;
import com.valvalor.system.pub.request.file.HGCreateFileTicketResult;
import com.valvalor.system.pub.request.file.HGGetFileRequest;
import com.valvalor.system.pub.request.file.HGGetFileResult;
import com.valvalor.system.pub.request.file.HGRemoveFileRequest;
import com.valvalor.system.pub.request.file.HGSendFileRequest;
import com.valvalor.system.pub.request.file.HGSendFileResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.util.List;

public class HGActionFileTransfert
{
	public HGActionFileTransfert()
	{
	}
	/**
	 * 4 MiB (4194304 bytes) is the largest chunk per request and the size of the array allocated
	 * on each full pass.
	 */
	private static final int BUFFER_SIZE=1024*1024*4;
	public String createFileTicket( final List<HGAnomaly> anomalyList )
	{
		final HGCreateFileTicketRequest request=new HGCreateFileTicketRequest();
		HGCreateFileTicketResult result=null;
		try
		{
			result=ValvaLor.getHG().getSystem().getSystemService().createFileTicket(request);
		}
		catch(final RemoteException e)
		{
			ValvaLor.getHG().exitMessage("failed.system.server");
			return null;
		}
		anomalyList.addAll(result.getAnomalyList());
		return result.getServerFile();
	}
	public void sendFile( final String fileName, final String serverFile, final List<HGAnomaly> anomalyList )
	{
		RandomAccessFile randomAccessFile=null;
		try
		{
			final File file=new File(fileName);
			long fileLength=file .length();
			long position=0;
			// A file of length 0, which includes a missing file, sends no request at all.
			if(fileLength>0)
			{
				randomAccessFile=new RandomAccessFile(file,"r");
				boolean finished=false;
				while(finished==false)
				{
					// A 10 MiB file is sent as chunks of 4, 4 and 2 MiB; after the third, position
					// equals fileLength and the loop ends.
					long bufferSize=fileLength-position;
					if(bufferSize>BUFFER_SIZE)
					{
						bufferSize=BUFFER_SIZE;
					}
					if(bufferSize<0)
					{
						bufferSize=0;
					}
					final byte[] buffer=new byte[(int)bufferSize];
					if(bufferSize>0)
					{
						randomAccessFile.readFully(buffer);
						final HGSendFileRequest request=new HGSendFileRequest();
						request.setServerFile(serverFile);
						request.setData(buffer);
						HGSendFileResult result=null;
						try
						{
							result=ValvaLor.getHG().getSystem().getSystemService().sendFile(request);
						}
						catch(final RemoteException e)
						{
							ValvaLor.getHG().exitMessage("failed.system.server");
							return;
						}
						anomalyList.addAll(result.getAnomalyList());
						// The whole list is tested, so the caller's list must be empty on entry or
						// the upload stops after the first chunk.
						if(anomalyList.isEmpty()==false)
						{
							return;
						}
						// readFully already advances the file pointer, so position is only used
						// for the stop test and no seek is needed.
						position+=buffer.length;
						if(position>=fileLength)
						{
							finished=true;
						}
					}
					else
					{
						finished=true;
					}
				}
			}
		}
		catch( final Exception e)
		{
			final HGAnomaly anomaly=new HGAnomaly();
			anomaly.setCode("TR_FL_01_01");
			anomalyList.add(anomaly);
		}
		finally
		{
			if(randomAccessFile!=null)
			{
				try
				{
					randomAccessFile.close();
				}
				catch(final Exception e)
				{
				}
			}
		}
	}
	public void getFile( final String fileName, final String serverFile, final List<HGAnomaly> anomalyList )
	{
		FileOutputStream fileOutputStream=null;
		try
		{
			final File file=new File(fileName);
			// Opening the stream creates or truncates the local file before any data arrives.
			fileOutputStream=new FileOutputStream(file);
			long position=0;
			boolean finished=false;
			while(finished==false)
			{
				final HGGetFileRequest request=new HGGetFileRequest();
				request.setPosition(position);
				request.setServerFile(serverFile);
				HGGetFileResult result=null;
				try
				{
					result=ValvaLor.getHG().getSystem().getSystemService().getFile(request);
				}
				catch(final RemoteException e)
				{
					ValvaLor.getHG().exitMessage("failed.system.server");
					return;
				}
				anomalyList.addAll(result.getAnomalyList());
				if(anomalyList.isEmpty()==false)
				{
					return;
				}
				// A null or empty chunk ends the loop, so a zero-size server file finishes after
				// one request.
				if((result.getData()!=null)&&(result.getData().length>0))
				{
					// The size comes from each reply, so the stop test uses the latest reported
					// size.
					final long fileLength=result.getFileSize();
					fileOutputStream.write(result.getData(),0,result.getData().length);
					fileOutputStream.flush();
					position+=result.getData().length;
					if(position>=fileLength)
					{
						finished=true;
					}
				}
				else
				{
					finished=true;
				}
			}
		}
		catch( final Exception e)
		{
			final HGAnomaly anomaly=new HGAnomaly();
			anomaly.setCode("TR_FL_01_01");
			anomalyList.add(anomaly);
		}
		finally
		{
			if(fileOutputStream!=null)
			{
				try
				{
					fileOutputStream.close();
				}
				catch(final Exception e)
				{
				}
			}
		}
	}
	/**
	 * No anomaly list is taken here; only a remote failure is handled.
	 */
	public void removeFile( final String serverFile )
	{
		final HGRemoveFileRequest request=new HGRemoveFileRequest();
		request.setServerFile(serverFile);
		try
		{
			ValvaLor.getHG().getSystem().getSystemService().removeFile(request);
		}
		catch(final RemoteException e)
		{
			ValvaLor.getHG().exitMessage("failed.system.server");
			return;
		}
	}
}
