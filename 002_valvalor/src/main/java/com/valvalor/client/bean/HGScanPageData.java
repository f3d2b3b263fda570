/*
 * Pairs a scanned page file with its thumbnail file. Both start null and are set independently, so
 * either one may be absent.
 */
package com.valvalor.client.bean;

import java.io.File;

public class HGScanPageData {
	private File pageFile;
	private File thumbnailFile;
	
	public HGScanPageData() {
		pageFile = null;
		thumbnailFile = null;
	}

	public File getPageFile() {
		return pageFile;
	}

	public void setPageFile(File pageFile) {
		this.pageFile = pageFile;
	}

	public File getThumbnailFile() {
		return thumbnailFile;
	}

	public void setThumbnailFile(File thumbnailFile) {
		this.thumbnailFile = thumbnailFile;
	}
}
