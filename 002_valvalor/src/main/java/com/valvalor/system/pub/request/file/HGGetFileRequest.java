package com.valvalor.system.pub.request.file;

import com.valvalor.srv.common.pub.objects.generic.HGRequest;

/**
 * Asks for the block of a server file that starts at position.
 */
public class HGGetFileRequest extends HGRequest
{
	private String serverFile;
	private long position;

	public String getServerFile() {
		return serverFile;
	}

	public void setServerFile(String serverFile) {
		this.serverFile = serverFile;
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

}
