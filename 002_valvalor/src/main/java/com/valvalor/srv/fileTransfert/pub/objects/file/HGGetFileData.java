package com.valvalor.srv.fileTransfert.pub.objects.file;

import com.valvalor.srv.common.pub.objects.generic.HGObject;

/**
 * One block read from a server file, with the total size of that file.
 */
public class HGGetFileData extends HGObject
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
