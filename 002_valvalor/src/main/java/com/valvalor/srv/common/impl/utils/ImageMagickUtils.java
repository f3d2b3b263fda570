/*
 * Builds a thumbnail for a document in three steps. First the document's first page is rendered to
 * a temporary PNG, or a JPG if that fails. Then that image is shrunk to a 64-colour PNG, then a
 * 32-colour PNG, then JPEGs of falling quality, until one fits under the size limit. Finally its
 * bytes are copied into an HGThumbmainElement. Each external command goes through execute, and
 * success is judged only by a non-empty output file. All intermediate temp files are deleted on
 * the way out.
 */
package com.valvalor.srv.common.impl.utils;

import com.valvalor.srv.common.pub.objects.data.element.HGThumbmainElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Builds thumbnails by running ImageMagick convert, or Ghostscript for PDFs. Both are found under
 * the valvalor.imagemagick directory; off Windows Ghostscript is the gs found on the PATH.
 */
public class ImageMagickUtils {

	/**
	 * Exclusive upper bound, in bytes, on an accepted thumbnail file. The PNG attempts and the
	 * JPEG quality loop both compare file length against it.
	 */
	private static final int THUMBNAIL_MAX_SIZE = 32672;
	
	static final Log log = LogFactory.getLog(ImageMagickUtils.class);
	
	/**
	 * Reads the setting on every call. A lookup error or a null path is logged and turned into a
	 * checked Exception, so every command built from it fails the same way.
	 */
	static private Path getImageMagickPath() throws Exception {

		Path imageMagickPath = null;
		try {
			imageMagickPath = Paths.get(ValvaLorConfig.getString("valvalor.imagemagick"));
		} 
		catch (Exception e) {
			log.warn("ImageMagickUtils.getImageMagickPath", e);
		}
		if (imageMagickPath == null) {
			log.warn("ImageMagickUtils.getImageMagickPath null !");
			throw new Exception("ImageMagickUtils.getImageMagickPath null !");
		}
		
		return imageMagickPath;
	}

	/**
	 * Used both for the Windows Ghostscript executable and as the working directory for document
	 * rendering.
	 */
	static private Path getGSPath() throws Exception {
		return getImageMagickPath().resolve("gs9.04/bin");
	}
	
	static private String getCmdConvert() throws Exception {		
		return getImageMagickPath().resolve("convert").toString();
	}

	static private String getCmdGS() throws Exception {
		return SystemUtils.IS_OS_WINDOWS ? getGSPath().resolve("gswin32c.exe").toString() : "gs";
	}

	/**
	 * Blocks until the child exits, while two StreamGrabber threads drain stderr and stdout so the
	 * child cannot stall on a full pipe. The exit status is not read and the grabbers are not
	 * joined. A null or non-directory working directory keeps the JVM's current one.
	 */
	static private void execute(String[] commands, Path workingDirectory) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(commands);
		if (workingDirectory != null && Files.isDirectory(workingDirectory))
			pb.directory(workingDirectory.toFile());
		Process process = pb.start();
		StreamGrabber errGrabber = new StreamGrabber(process.getErrorStream());
		StreamGrabber outGrabber = new StreamGrabber(process.getInputStream());
		errGrabber.start();
		outGrabber.start();
		process.waitFor();
	}
	
	/**
	 * Returns null on any failure. The intermediate document image is removed in finally whatever
	 * path returns.
	 */
	static public HGThumbmainElement imageMagickThumbnail(File documentFile, String documentExtension) {

		HGThumbmainElement thumbmainElement = null;

		File documentImageFile = null;
		try {
			// The JPG render is tried only when the PNG render left no non-empty file.
			documentImageFile = imageMagickConvertDocumentToPNG(documentFile);
			if (documentImageFile == null)
				documentImageFile = imageMagickConvertDocumentToJPG(documentFile);
			if (documentImageFile == null)
				return null;

			File pngFile = imageMagickThumbnailPNG_Color64(documentImageFile);
			// Accepted only if non-empty and strictly under the limit. The file is deleted either
			// way, because its bytes are already copied into the element.
			if (pngFile != null && pngFile.exists() && pngFile.length() > 0 && pngFile.length() < THUMBNAIL_MAX_SIZE)
				thumbmainElement = generateThumbnail(pngFile, ".png", documentExtension);
			if (pngFile != null)
				pngFile.delete();
			if (thumbmainElement != null)
				return thumbmainElement;

			pngFile = imageMagickThumbnailPNG_Color32(documentImageFile);
			if (pngFile != null && pngFile.exists() && pngFile.length() > 0 && pngFile.length() < THUMBNAIL_MAX_SIZE)
				thumbmainElement = generateThumbnail(pngFile, ".png", documentExtension);
			if (pngFile != null)
				pngFile.delete();
			if (thumbmainElement != null)
				return thumbmainElement;

			// Trace: quality 60 is tried first. A file at or over the limit is deleted and
			// regenerated at 40, then at 20. When quality would reach 0 the loop stops, so there
			// are at most three JPEG attempts.
			int quality = 60;
			File jpgFile = imageMagickThumbnailJPG(documentImageFile, quality);
			if (jpgFile != null && jpgFile.exists() && jpgFile.length() > 0) {
				
				while (quality > 0) {
					
					int size = (int) jpgFile.length();
					if (size < THUMBNAIL_MAX_SIZE)
						break;
					
					if (jpgFile != null)
						jpgFile.delete();
					
					quality -= 20;
					if (quality <= 0)
						break;
					
					jpgFile = imageMagickThumbnailJPG(documentImageFile, quality);
					// A failed regeneration abandons the whole thumbnail rather than falling back
					// to an earlier file.
					if (jpgFile == null || !jpgFile.exists() || jpgFile.length() <= 0) {
						if (jpgFile != null)
							jpgFile.delete();
						return null;
					}
				}
				// Reached only when the JPEG at quality 20 was still at or over the limit.
				if (quality <= 0) {
					if (jpgFile != null)
						jpgFile.delete();
					return null;
				}

				thumbmainElement = generateThumbnail(jpgFile, ".jpg", documentExtension);
				
				if (jpgFile != null)
					jpgFile.delete();
				
				return thumbmainElement;
			}
			else {
				if (jpgFile != null)
					jpgFile.delete();
				return null;
			}
		} catch (Exception e) {
			log.info("ImageMagick", e);
			return null;
		} 
		finally {
			if (documentImageFile != null)
				documentImageFile.delete();
		}
	}
	
	/**
	 * Reads the whole file into an array sized by its length, looping because read may return
	 * fewer bytes than asked. The int cast holds because callers pass only files under the size
	 * limit. Any exception yields null.
	 */
	private static HGThumbmainElement generateThumbnail(File tempFile, String tempExtension, String documentExtension) {
		
		File convertFile = tempFile;
		try {
			int size = (int)convertFile.length();
			byte data[] = new byte[size];
			FileInputStream in = new FileInputStream(convertFile);
			try {
				int i = 0;
				while (i < size) {
					// read(byte[] b, int off, int len)
					int read = in.read(data, i, size - i);
					i += read;
				}
			} 
			finally {
				in.close();
			}
			
			HGThumbmainElement thumbmainElement = new HGThumbmainElement();
			thumbmainElement.setData(data);
			return thumbmainElement;
		}
		catch (Exception e) {
			log.info("ImageMagick", e);
			return null;
		}	
	}
	
	/**
	 * createTempFile leaves an empty file. If conversion fails, verifResultFile has already
	 * removed an empty output and this delete removes whatever remains.
	 */
	static private File imageMagickConvertDocumentToPNG(File documentFile) {
		
		File tempFile = null;
		try {
			tempFile = File.createTempFile("hgthb", ".png");
			boolean ok = imageMagickConvertDocumentToImage(documentFile.toPath(), tempFile.toPath(), "png");
			if (!ok) {
				tempFile.delete();
				return null;
			}
			return tempFile;
		} 
		catch (Exception e) {
			log.warn("ImageMagickUtils.imageMagickConvertDocumentToPNG", e);
			return null;
		}
	}

	static private File imageMagickConvertDocumentToJPG(File documentFile) {
		
		File tempFile = null;
		try {
			tempFile = File.createTempFile("hgthb", ".jpg");
			boolean ok = imageMagickConvertDocumentToImage(documentFile.toPath(), tempFile.toPath(), "jpg");
			if (!ok) {
				tempFile.delete();
				return null;
			}
			return tempFile;
		} 
		catch (Exception e) {
			log.warn("ImageMagickUtils.imageMagickConvertDocumentToJPG", e);
			return null;
		}
	}
	
	/**
	 * Ghostscript handles only names ending in .pdf, case-insensitively, and only off Windows
	 * 2000/XP. Every other case goes to convert, where the [0] suffix selects the first page or
	 * layer.
	 */
	static private boolean imageMagickConvertDocumentToImage(Path documentFile, Path imageFile, String imageFormat) {

		// 0. Detection du type d'operating system
		boolean windows_2000_xp = SystemUtils.IS_OS_WINDOWS_2000 || SystemUtils.IS_OS_WINDOWS_XP;

		try {
			String commands [] = null;
			if (!windows_2000_xp && documentFile.toString().toLowerCase().endsWith(".pdf")) { // On n'utilise pas GS avec Windows 2000/XP
				
				// jpeg is the default device, so any unrecognised format renders as JPEG. png16m
				// gives 24-bit colour PNG.
				String device = "jpeg";
				if ("jpg".equals(imageFormat))
					device = "jpeg";
				else if ("png".equals(imageFormat))
					device = "png16m";
				
				String outputFileName = imageFile.toAbsolutePath().toString();
				
				// Renders page 1 only, at 200 dpi with text and graphics anti-aliasing.
				commands  = new String[] {
						getCmdGS(),             // Cmd GS
						"-q",                   // Quiet
						"-dQUIET",              // Disable initial text
						"-dPARANOIDSAFER",      // Safety during interpretaion
						"-dBATCH",              // Ends gs after file(s)
						"-dNOPAUSE",            // Do not pause between each page
						"-dNOPROMPT",           // No prompt
						"-sDEVICE=" + device,
						"-r200",
						"-dTextAlphaBits=4",
						"-dGraphicsAlphaBits=4",
						"-dFirstPage=1",        // Choose first page
						"-dLastPage=1",         // Choose last page
						"-sOutputFile=" + outputFileName,
						documentFile.toAbsolutePath().toString()
				};
			} 
			else {
				
				commands  = new String[] {
						getCmdConvert(),
						documentFile.toAbsolutePath().toString() + "[0]",  // first page or layer
						"-quiet",
						imageFile.toAbsolutePath().toString()
				};
			}
			
			// Both branches run from the Ghostscript bin directory when it exists.
			execute(commands, getGSPath());
			
			return verifResultFile(imageFile);
		} 
		catch (Exception e) {
			log.warn("ImageMagickUtils.imageMagickConvertDocumentToImage", e);
			return false;
		}
	}
	
	/**
	 * Converts the whole document to pdfFile, with no working directory set. The return says
	 * whether a non-empty file appeared.
	 */
	static public boolean imageMagickPdf(File documentFile, File pdfFile) {
		try {
			execute(new String[] { getCmdConvert(), documentFile.getAbsolutePath(), "-quiet", pdfFile.getAbsolutePath() }, null);
			return verifResultFile(pdfFile.toPath());
		} 
		catch (Exception e) {
			log.warn("ImageMagickUtils.imageMagickPdf", e);
			return false;
		}
	}

	/**
	 * The "384x384>" geometry shrinks only images larger than 384 pixels to fit that box, keeping
	 * the aspect ratio. A 1-pixel black border is then added.
	 */
	static private File imageMagickThumbnailPNG_Color64(File documentFile) {

		File tempFile = null;
		try {
			tempFile = File.createTempFile("hgthb", ".png");

			String [] commands  = new String[] {
					getCmdConvert(), 
					documentFile.getAbsolutePath(), 
					"-quiet",
					"-thumbnail", "384x384>", 
					"-background", "transparent",                        
					"-quality", "100",
					"-colors", "64", 
					"-gravity", "center",                        
					"-bordercolor", "black", 
					"-border", "1x1", 
					tempFile.getAbsolutePath()
			};	
			
			execute(commands, null);
			
			// 3. Verification du resultat
			boolean ok = verifResultFile(tempFile.toPath());
			if (!ok)
				return null;
			
			return tempFile;
		} 
		catch (Exception e) {
			log.warn("ImageMagickUtils.imageMagickThumbnailPNG_Color64", e);
			if (tempFile != null)
				tempFile.delete();
			return null;
		}
	}

	static private File imageMagickThumbnailPNG_Color32(File documentFile) {
		File tempFile = null;
		try {
			tempFile = File.createTempFile("hgthb", ".png");

			String [] commands  = new String[] {
					getCmdConvert(),
					documentFile.getAbsolutePath(),
					"-quiet",
					"-thumbnail", "384x384>",
					"-background", "transparent",                        
					"-quality", "100",
					"-colors", "32",
					"-gravity", "center",                        
					"-bordercolor", "black",
					"-border", "1x1",
					tempFile.getAbsolutePath()
			};
			
			execute(commands, null);
			
			// 3. Verification du resultat
			boolean ok = verifResultFile(tempFile.toPath());
			if (!ok)
				return null;
			
			return tempFile;
		} 
		catch (Exception e) {
			log.warn("ImageMagickUtils.imageMagickThumbnailPNG_Color32", e);
			if (tempFile != null)
				tempFile.delete();
			return null;
		}
	}
	
	/**
	 * Quality is passed as text, and the caller's loop feeds 60, 40 and 20.
	 */
	static private File imageMagickThumbnailJPG(File documentFile, int quality) {
		File tempFile = null;
		try {
			tempFile = File.createTempFile("hgthb", ".jpg");
		
			String [] commands  = new String[] {
					getCmdConvert(),
					documentFile.getAbsolutePath(),
					"-quiet",
					"-thumbnail", "384x384>",
					"-quality", Integer.toString(quality),
					"-background", "transparent",
					"-gravity", "center",                        
					"-bordercolor", "black",
					"-border", "1x1",
					tempFile.getAbsolutePath()
			};
			
			execute(commands, null);
			
			// 3. Verification du resultat
			boolean ok = verifResultFile(tempFile.toPath());
			if (!ok)
				return null;
			
			return tempFile;
		} 
		catch (Exception e) {
			log.warn("ImageMagickUtils.imageMagickThumbnailJPG", e);
			if (tempFile != null)
				tempFile.delete();
			return null;
		}
	}

	/**
	 * True only for an existing non-empty file. A zero-byte result is deleted here, so callers
	 * returning null leave no empty temp files.
	 */
	static private boolean verifResultFile(Path dstFile) {
		if (Files.notExists(dstFile))
			return false;
		try {
			if (Files.size(dstFile) > 0) {
				return true;
			} 
			else {
				Files.deleteIfExists(dstFile);
				return false;
			}
		} 
		catch (IOException e) {
			log.warn("ImageMagickUtils.verifResultFile", e);
			return false;
		}
	}
}
