package com.valvalor.system.pub.request.file;

import com.valvalor.srv.common.pub.objects.generic.HGResult;

/**
 * One block of the server file and the total size of that file.
 */
public class HGGetFileResult extends HGResult
{
	private byte[] data;
	private long fileSize;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

}
