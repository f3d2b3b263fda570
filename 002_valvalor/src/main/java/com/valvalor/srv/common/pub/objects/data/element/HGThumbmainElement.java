package com.valvalor.srv.common.pub.objects.data.element;

/**
 * Element holding the main thumbnail image; data stays null until set and may be set back to null.
 */
public class HGThumbmainElement extends HGElement
{
	private byte[] data;

	public HGThumbmainElement()
	{
		setType(HGElementType.THUMBMAIN);
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
