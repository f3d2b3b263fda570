/*
 * Element that records a compression mode, an encryption mode and a file extension; none of the
 * three has a default, so each is null until set.
 */
package com.valvalor.srv.common.pub.objects.data.element;

public class HGFormatElement extends HGElement
{
				
	private HGCompressMode compressMode;
	private HGCryptMode cryptMode;	
	private String extention;
	
	public HGFormatElement()
	{
		// Tagging itself FORMAT means HGData.setElement replaces any earlier format element
		// instead of adding a second one.
		setType(HGElementType.FORMAT);
	}
	
	public HGCompressMode getCompressMode() {
		return compressMode;
	}

	public void setCompressMode(HGCompressMode compressMode) {
		this.compressMode = compressMode;
	}

	public HGCryptMode getCryptMode() {
		return cryptMode;
	}

	public void setCryptMode(HGCryptMode cryptMode) {
		this.cryptMode = cryptMode;
	}

	public String getExtention() {
		return extention;
	}

	public void setExtention(String extention) {
		this.extention = extention;
	}
	

}
