/*
 * Wraps the ImageMagick convert and composite programs to rotate, stamp, convert, thumbnail and
 * combine image files, with a PDFBox route for PDFs on Mac. Each call builds an argument array and
 * starts the program with Runtime.exec. It then hands the child's stderr and stdout to two
 * StreamGrabber threads and blocks in waitFor. On Mac the child gets an environment holding only
 * MAGICK_HOME and DYLD_LIBRARY_PATH, both derived from the configured tool directory. Apart from
 * the static logger, no state is kept between calls, so the methods need no particular call order.
 */
package com.valvalor.client.ui.utils.image;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.config.ValvaLorConfig;
import com.valvalor.client.ressource.message.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.xobject.PDJpeg;

/**
 * Runs the ImageMagick command-line tools found in the "valvalor.imagemagick" directory. Every
 * method catches all exceptions and logs them at info level. Success is judged only by the output
 * file existing with a non-zero length; the exit status is never read.
 */
public class ImageMagickUtils {
	
	final static Log log = LogFactory.getLog(ImageMagickUtils.class);

	/**
	 * Rotates the image in place: the same absolute path is both input and output of convert, and
	 * sRotation is passed unchanged as the -rotate value. Nothing is returned, so a failed
	 * rotation is visible only through the log.
	 */
	public void imageMagickRotation(File fileIn, String sRotation) {
		try {
			String[] commande = { ValvaLorConfig.getString("valvalor.imagemagick") + "/convert",
					fileIn.getAbsolutePath(),
					"-rotate", sRotation,
					fileIn.getAbsolutePath()};
			Process process = null;

			if (SystemUtils.IS_OS_MAC) {
				// Passing envp makes Runtime.exec give the child only these two variables instead
				// of the parent's environment. MAGICK_HOME is the parent of the tool directory and
				// DYLD_LIBRARY_PATH its sibling lib folder; for example, tools in /opt/im/bin give
				// /opt/im/bin/.. and /opt/im/bin/../lib.
				String[] envp = new String[] { 
					"MAGICK_HOME=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/..", 
					"DYLD_LIBRARY_PATH=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/../lib" };
				process = Runtime.getRuntime().exec(commande, envp);
			} else {
				process = Runtime.getRuntime().exec(commande);
			}

			// Both child streams are drained on their own threads before waitFor, because an
			// unread pipe can fill and leave convert blocked forever. waitFor does not join these
			// threads, so their log lines may still arrive after the method returns.
			StreamGrabber errorGrabber = new StreamGrabber(process.getErrorStream());
			StreamGrabber outputGrabber = new StreamGrabber(process.getInputStream());
			errorGrabber.start();
			outputGrabber.start();
			process.waitFor();
		} catch (Exception e) {
			log.info("ImageMagick", e);
		}
	}
	
	/**
	 * On Mac this composites a centred ValvaLor.png chosen by the server edition read from config
	 * data "1". Elsewhere it draws the text with convert. In every case the file is rewritten in
	 * place.
	 */
	public void imageMagickAnnotate(File fileIn) {
		try {
			Process process = null;

			if (SystemUtils.IS_OS_MAC) {
				// The edition string picks which ValvaLor.png overlay is composited. An edition
				// that matches neither message returns early, leaving the file untouched and
				// starting no process.
				String serverVersion = ValvaLor.getHGBean().getSystemBean().getConfig().getData("1");
				if (Messages.getString("info.version.product.pro").equals(serverVersion)) {
					String[] commande = { 
						ValvaLorConfig.getString("valvalor.imagemagick") + "/composite" 
						, "-gravity", "center" 
						, "/Users/Shared/ValvaLor/conf/ValvaLor.png", fileIn.getAbsolutePath(), fileIn.getAbsolutePath()};
					
					String[] envp = new String[] { 
						"MAGICK_HOME=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/..", 
						"DYLD_LIBRARY_PATH=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/../lib" };
					process = Runtime.getRuntime().exec(commande, envp);
				} else if (Messages.getString("info.version.product.enterprise").equals(serverVersion)) {
					String[] commande = { 
						ValvaLorConfig.getString("valvalor.imagemagick") + "/composite"
						, "-gravity", "center" 
						, "/Users/Shared/ValvaLorEnterprise/conf/ValvaLor.png", fileIn.getAbsolutePath(), fileIn.getAbsolutePath()};
					
					String[] envp = new String[] { 
						"MAGICK_HOME=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/..", 
						"DYLD_LIBRARY_PATH=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/../lib" };
					process = Runtime.getRuntime().exec(commande, envp);
				} else {
					return;
				}
				
			} else {
				// Outside Mac the word is drawn twice at point size 180, black and then gray
				// offset by one pixel, and this runs whatever the edition.
				String[] commande = { 
					ValvaLorConfig.getString("valvalor.imagemagick") + "/convert", 
					fileIn.getAbsolutePath(), "-pointsize", "180" , "-draw"
					,"\"gravity center fill black  text 0,12 'ValvaLor' fill gray text 1,11 'ValvaLor' \""
					, fileIn.getAbsolutePath()};
				process = Runtime.getRuntime().exec(commande);
			}
			StreamGrabber errorGrabber = new StreamGrabber(process.getErrorStream());
			StreamGrabber outputGrabber = new StreamGrabber(process.getInputStream());
			errorGrabber.start();
			outputGrabber.start();
			process.waitFor();
		} catch (Exception e) {
			log.info("ImageMagick", e);
		}
	}
		
	/**
	 * Converts fileIn to the format implied by fileOut's extension and returns the files produced.
	 * That is a one-element list when fileOut itself was written, otherwise the non-empty sibling
	 * files found by the prefix search below. Any exception yields whatever was collected so far,
	 * usually an empty list.
	 */
	public List<File> imageMagickJpg(File fileIn, File fileOut) {
		List<File> files = new ArrayList<File>();
		
		try {
			String[] commande = { 
				ValvaLorConfig.getString("valvalor.imagemagick") + "/convert", 
				fileIn.getAbsolutePath(),  
				"-quiet",
				fileOut.getAbsolutePath() };
			Process process = null;

			if (SystemUtils.IS_OS_MAC) {
				String[] envp = new String[] { 
					"MAGICK_HOME=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/..", 
					"DYLD_LIBRARY_PATH=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/../lib" };
				process = Runtime.getRuntime().exec(commande, envp);
			} else {
				process = Runtime.getRuntime().exec(commande);
			}
			StreamGrabber errorGrabber = new StreamGrabber(process.getErrorStream());
			StreamGrabber outputGrabber = new StreamGrabber(process.getInputStream());
			errorGrabber.start();
			outputGrabber.start();
			process.waitFor();

			// When the input has several pages or frames, convert writes numbered files instead of
			// fileOut, so the expected file is missing. For example, fileOut scan.jpg gives the
			// prefix scan- and picks up scan-0.jpg and scan-1.jpg.
			if (!fileOut.exists() || fileOut.length() <= 0) {
				// Multi-page input: collect the "name-N" files written next to the output
				final String name = fileOut.getName();
				// A name without a dot makes lastIndexOf return -1, so substring throws and the
				// catch returns the empty list.
				final String startFileName = name.substring(0, name.lastIndexOf('.')) + "-";
				// Any file in the directory starting with the prefix is accepted, including
				// leftovers from earlier runs. listFiles gives no defined order, so the list need
				// not follow page order.
				File[] listFiles = fileOut.getParentFile().listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						return name.startsWith(startFileName);
					}
				});

				for (File file : listFiles) {
					if (file.exists() && file.isFile() && file.length() > 0) {
						files.add(file);
					}
				}
			} else {
				files.add(fileOut);
			}
		} catch (Exception e) {
			log.info("ImageMagick", e);
		}

		return files;
	}
	
	/**
	 * Keeps the thumbnail within 384x384: the trailing > only shrinks larger images and keeps
	 * their aspect ratio. The 1x1 black border then adds a pixel on each side, so output can reach
	 * 386x386. quality is passed through as text with no range check.
	 */
	public boolean imageMagickThumbnailScan(File fileIn, int quality, File fileOut) {
		try {
			String[] commande = { 
					ValvaLorConfig.getString("valvalor.imagemagick") + "/convert",
					fileIn.getAbsolutePath(), 
					"-quiet",
					"-thumbnail", "384x384>"
					, "-quality", Integer.toString(quality), 
					"-background", "transparent", 
					"-gravity", "center", 
					"-bordercolor", "black", 
					"-border", "1x1",
					fileOut.getAbsolutePath() };
			Process process = null;

			if (SystemUtils.IS_OS_MAC) {
				String[] envp = new String[] { 
					"MAGICK_HOME="
					+ ValvaLorConfig.getString("valvalor.imagemagick") + "/..",
					"DYLD_LIBRARY_PATH=" 
					+ ValvaLorConfig.getString("valvalor.imagemagick") + "/../lib" };
				process = Runtime.getRuntime().exec(commande, envp);
			} else {
				process = Runtime.getRuntime().exec(commande);
			}
			StreamGrabber errorGrabber = new StreamGrabber(process.getErrorStream());
			StreamGrabber outputGrabber = new StreamGrabber(process.getInputStream());
			errorGrabber.start();
			outputGrabber.start();
			process.waitFor();
			
			if (fileOut.exists() && fileOut.length() > 0) {
				return true;
			}
		} catch (Exception e) {
			log.info("ImageMagick", e);
		}
		return false;
	}
	
	/**
	 * Merges every file, in list order, into fileOut with one convert call, and the output format
	 * follows fileOut's extension. An empty list returns false without starting a process.
	 */
	public boolean createDocument(List<File> files, File fileOut) {
		if (files.isEmpty()) {
			return false;
		}

		try {
			// The slots are convert, -quiet, one per input and the output. For two inputs the
			// array has 5 entries with inputs at 2 and 3; after the loop i is 2, so the output
			// lands at index 4.
			String[] commande = new String[3 + files.size()];
			commande[0] = ValvaLorConfig.getString("valvalor.imagemagick") + "/convert";
			commande[1] = "-quiet";
			
			int i = 0; 
			for (i = 0; i < files.size(); i++) {
				commande[2+i] = files.get(i).getAbsolutePath();
			}
			
			commande[2+i] = fileOut.getAbsolutePath();
			
			Process process = null;

			if (SystemUtils.IS_OS_MAC) {
				String[] envp = new String[] { 
					"MAGICK_HOME=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/..",
					"DYLD_LIBRARY_PATH=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/../lib" };
				process = Runtime.getRuntime().exec(commande, envp);
			} else {
				process = Runtime.getRuntime().exec(commande);
			}
			
			StreamGrabber errorGrabber = new StreamGrabber(process.getErrorStream());
			StreamGrabber outputGrabber = new StreamGrabber(process.getInputStream());
			errorGrabber.start();
			outputGrabber.start();
			process.waitFor();

			if (fileOut.exists() && fileOut.length() > 0) {
				return true;
			}
		} catch (Exception e) {
			log.info("ImageMagick", e);
		}
		
		return false;
	}

	/**
	 * Builds the PDF with PDFBox instead of ImageMagick. Each file becomes one default-sized page
	 * with the image read as JPEG and stretched over the whole media box, so its aspect ratio is
	 * not kept. Exceptions here return false without being logged.
	 */
	private boolean createPdfMac(List<File> files, File fileOut) {
		try {
			PDDocument document = new PDDocument();
			
			for (File file : files) {
				PDPage page = new PDPage();
				document.addPage(page);

				FileInputStream inputStream = null;
				try {
					inputStream = new FileInputStream(file);
					PDJpeg image = new PDJpeg(document, inputStream);
					PDPageContentStream contentStream = new PDPageContentStream(document, page);
					
					contentStream.drawXObject(image, 0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
					contentStream.close();
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e) {
							log.warn(e);
						}
					}
				}
			}
			
			document.save(fileOut.getAbsolutePath());
			document.close();
			
			if (fileOut.exists() && fileOut.length() > 0) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
	/**
	 * On Mac the work goes to createPdfMac. Elsewhere convert joins the files in list order, using
	 * the same argument layout as createDocument.
	 */
	public boolean createPdf(List<File> files, File fileOut) {
		if (files.isEmpty()) {
			return false;
		}

		if (SystemUtils.IS_OS_MAC) {
			return createPdfMac(files, fileOut);
		}
		
		try {
			String[] commande = new String[3 + files.size()];
			commande[0] = ValvaLorConfig.getString("valvalor.imagemagick") + "/convert";
			commande[1] = "-quiet";
			
			int i = 0; 
			for (i = 0; i < files.size(); i++) {
				commande[2+i] = files.get(i).getAbsolutePath();
			}
			
			commande[2+i] = fileOut.getAbsolutePath();
			
			Process process = null;

			if (SystemUtils.IS_OS_MAC) {
				String[] envp = new String[] { 
					"MAGICK_HOME=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/..",
					"DYLD_LIBRARY_PATH=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/../lib" };
				process = Runtime.getRuntime().exec(commande, envp);
			} else {
				process = Runtime.getRuntime().exec(commande);
			}
			
			StreamGrabber errorGrabber = new StreamGrabber(process.getErrorStream());
			StreamGrabber outputGrabber = new StreamGrabber(process.getInputStream());
			errorGrabber.start();
			outputGrabber.start();
			process.waitFor();

			if (fileOut.exists() && fileOut.length() > 0) {
				return true;
			}
		} catch (Exception e) {
			log.info("ImageMagick", e);
		}
		
		return false;
	}
	
	
	public boolean createTiff(List<File> files, File fileOut) {
		if (files.isEmpty()) {
			return false;
		}

		try {
			// The two extra slots hold -compress LZW, so inputs start at index 4; with one input
			// the array has 6 entries and the output sits at index 5.
			String[] commande = new String[5 + files.size()];
			commande[0] = ValvaLorConfig.getString("valvalor.imagemagick") + "/convert";
			commande[1] = "-quiet";
			commande[2] = "-compress";
			commande[3] = "LZW";

			int i = 0; 
			for (i = 0; i < files.size(); i++) {
				commande[4+i] = files.get(i).getAbsolutePath();
			}
			
			commande[4+i] = fileOut.getAbsolutePath();
			
			Process process = null;

			if (SystemUtils.IS_OS_MAC) {
				String[] envp = new String[] { 
					"MAGICK_HOME=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/..",
					"DYLD_LIBRARY_PATH=" + ValvaLorConfig.getString("valvalor.imagemagick") + "/../lib" };
				process = Runtime.getRuntime().exec(commande, envp);
			} else {
				process = Runtime.getRuntime().exec(commande);
			}
			
			StreamGrabber errorGrabber = new StreamGrabber(process.getErrorStream());
			StreamGrabber outputGrabber = new StreamGrabber(process.getInputStream());
			errorGrabber.start();
			outputGrabber.start();
			process.waitFor();

			if (fileOut.exists() && fileOut.length() > 0) {
				return true;
			}
		} catch (Exception e) {
			log.info("ImageMagick", e);
		}
		
		return false;
	}
	
}
