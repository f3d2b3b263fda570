/*
 * Produces a thumbnail element for a file through ImageMagickUtils, except that on macOS a PDF,
 * matched case-insensitively, is first rendered by MacPdfUtils into a temporary JPEG, which is
 * then thumbnailed. Returns null when that macOS path throws or renders nothing.
 */
package com.valvalor.srv.common.impl.utils;

import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;

import java.io.File;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThumbnailUtils {

	static final Log log = LogFactory.getLog(ThumbnailUtils.class);

	public static HGThumbmainElement thumbnail(String extension, File source) {
		HGThumbmainElement hgThumbmainElement = null;
		if (SystemUtils.IS_OS_MAC) {
			if ((extension != null) && "pdf".equals(extension.toLowerCase())) {
				// On macOS a PDF is first rendered to a temporary JPEG, which is then thumbnailed
				File tempFile = null;
				try {
					tempFile = File.createTempFile("hgthb", ".jpg");
					// deleteOnExit is only a backstop; the finally block deletes the file as soon
					// as thumbnailing ends.
					tempFile.deleteOnExit();
					MacPdfUtils.thumbmain(source, tempFile);
					hgThumbmainElement = null;
					// A missing or zero-length JPEG means rendering produced nothing, so null is
					// returned without calling ImageMagick.
					if (tempFile.exists() && (tempFile.length() > 0)) {
						hgThumbmainElement = ImageMagickUtils.imageMagickThumbnail(tempFile, extension);
					}
				} catch (Exception e) {
					log.info("thumbnail", e);
					hgThumbmainElement = null;
				} finally {
					if (tempFile != null) {
						tempFile.delete();
					}
				}
			} else {
				hgThumbmainElement = ImageMagickUtils.imageMagickThumbnail(source, extension);
			}
		} else {
			hgThumbmainElement = ImageMagickUtils.imageMagickThumbnail(source, extension);
		}
		return hgThumbmainElement;
	}
}
