/*
 * Holds the format settings of a stored item as two integer modes and an extension string. The id
 * and DataImpl reference come from DataElementImpl.
 */
package com.valvalor.srv.repository.impl.dao.objects;

public class FormatElementImpl extends DataElementImpl {

	/**
	 * Both modes are plain ints, so they read 0 until set. What each value means is decided by the
	 * code that reads them.
	 */
	private int compressMode;
	private int cryptMode;
	private String extention;

	/**
	 * @return compressMode
	 */
	public int getCompressMode() {
		return compressMode;
	}

	/**
	 * @param compressMode : compressMode
	 */
	public void setCompressMode(int compressMode) {
		this.compressMode = compressMode;
	}

	/**
	 * @return cryptMode
	 */
	public int getCryptMode() {
		return cryptMode;
	}

	/**
	 * @param cryptMode : cryptMode
	 */
	public void setCryptMode(int cryptMode) {
		this.cryptMode = cryptMode;
	}

	/**
	 * @return extention
	 */
	public String getExtention() {
		return extention;
	}

	/**
	 * @param extention : extention
	 */
	public void setExtention(String extention) {
		this.extention = extention;
	}
}
