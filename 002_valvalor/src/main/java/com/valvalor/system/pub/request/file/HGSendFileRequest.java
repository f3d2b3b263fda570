package com.valvalor.system.pub.request.file;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;

/**
 * One block of data to append to a server file.
 */
public class HGSendFileRequest extends HGRequest
{
	private String serverFile;
	private byte[] data;

	public String getServerFile() {
		return serverFile;
	}

	public void setServerFile(String serverFile) {
		this.serverFile = serverFile;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
