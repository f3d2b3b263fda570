package com.valvalor.srv.common.pub.objects.data.content;

/**
 * Content held in memory as bytes; data stays null until set.
 */
public class HGByteContent extends HGContent
{
	private byte[] data;

	public HGByteContent()
	{
		setType(HGContentType.BYTE);
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
