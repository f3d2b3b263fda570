/*
 * Content that names a file twice, once by its server file name and once by its local file name;
 * both names start null.
 */
package com.valvalor.srv.common.pub.objects.data.content;

public class HGFileNameContent extends HGContent
{
	private String serverFileName = null;
	private String localFileName = null;


	
	public HGFileNameContent()
	{
		// Fixes the content type so code holding a plain HGContent can tell it carries file names.
		setType(HGContentType.FILE_NAME);
	}
	
	public String getServerFileName() {
		return serverFileName;
	}
	public void setServerFileName(String serverFileName) {
		this.serverFileName = serverFileName;
	}
	public String getLocalFileName() {
		return localFileName;
	}
	public void setLocalFileName(String localFileName) {
		this.localFileName = localFileName;
	}

}
