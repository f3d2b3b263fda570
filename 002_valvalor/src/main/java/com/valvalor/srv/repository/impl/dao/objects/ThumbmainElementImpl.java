/*
 * Carries a thumbmain payload as a raw byte array, next to the id and DataImpl reference inherited
 * from DataElementImpl.
 */
package com.valvalor.srv.repository.impl.dao.objects;

public class ThumbmainElementImpl extends DataElementImpl {
	
	private byte[] thumbmainData;

	/**
	 * @return thumbmain data
	 */
	public byte[] getThumbmainData() {
		return thumbmainData;
	}

	/**
	 * @param thumbmain data : thumbmainData
	 */
	public void setThumbmainData(byte[] thumbmainData) {
		this.thumbmainData = thumbmainData;
	}
}
