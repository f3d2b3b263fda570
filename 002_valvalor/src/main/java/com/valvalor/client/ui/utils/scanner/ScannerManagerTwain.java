/*
 * Scans through the TWAIN library. It picks the source whose string matches the device name, then
 * acquires one image per pass of a loop and writes each as a temporary JPEG. When the source
 * reports no more images, a ScannerBox asks whether to continue. Next page loops again, end turns
 * every collected page into one PDF through saveDocument, and closing the box discards the pages.
 * The finally block clears the source, closes Morena and deletes the JPEGs.
 */
package com.valvalor.client.ui.utils.scanner;

import SK.almevik.morena.Morena;
import SK.almevik.morena.MorenaException;
import SK.almevik.morena.MorenaImage;
import SK.almevik.twain.TwainManager;
import SK.almevik.twain.TwainSource;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.ressource.message.Messages;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.widgets.Display;

public class ScannerManagerTwain extends ScannerManager {
	static final Log twainlog = LogFactory.getLog(ScannerManagerTwain.class);

	/**
	 * Set only when a matching source is found, and reset in finally so each call starts fresh.
	 */
	private TwainSource twainSource = null;

	/**
	 * ouverture du shell de scan, scan, déclenchement de l'alimentation auto, boucle de scan, passage
	 * en pdf et ajout à la liste des documents en stockage
	 * 
	 * @param deviceName
	 */
	@Override
	public void openShell(String deviceName) {
		if (deviceName == null || deviceName.length() <= 0) {
			return;
		}
		try {
			TwainSource[] twainSourceList = TwainManager.listSources();
			if (twainSourceList == null || twainSourceList.length == 0) {
				return;
			}
			for (int i = 0; i < twainSourceList.length; i++) {
				// Matches on toString, the same text that ScannerUtils.getDeviceNames lists.
				if (deviceName.equals(twainSourceList[i].toString())) {
					twainSource = twainSourceList[i];
					break;
				}
			}
		} catch (Exception e) {
			// Listing failures are only logged at debug level; the source stays null and the
			// method returns.
			twainlog.debug("ScannerManagerTwain", e);
		}
		if (twainSource == null) {
			return;
		}

		final List<File> fileList = new ArrayList<File>();
		try {
			while (true) {
				MorenaImage morenaImage = new MorenaImage(twainSource);
				// 3 : image acquise
				if (morenaImage.getStatus() != ImageConsumer.STATICIMAGEDONE) {
					break;
				}

				// True means the source has more pages, so the loop continues without asking the
				// user.
				boolean trouveImage = twainSource.hasMoreImages();
				ScannerBox scannerBox = null;
				if (!trouveImage) {
					// The box opens before the image is converted; its event loop only runs after
					// the JPEG has been written.
					scannerBox = new ScannerBox(ValvaLor.getHG().getUI().getShell());
					scannerBox.getShell().open();
				}

				Image image = Toolkit.getDefaultToolkit()
					.createImage(morenaImage);
				BufferedImage bufferedImage = new BufferedImage(image.getWidth(null),
					image.getHeight(null), BufferedImage.TYPE_INT_RGB);
				Graphics2D g = bufferedImage.createGraphics();
				g.drawImage(image, 0, 0, null);
				File fileJpg = File.createTempFile("hgscan", ".jpg");
				fileJpg.deleteOnExit();
				// The file is listed before it is written, so finally deletes it even if the write
				// fails.
				fileList.add(fileJpg);
				ImageIO.write(bufferedImage, "jpg", fileJpg);

				bufferedImage = null;
				g = null;
				image = null;
				System.gc();

				if (!trouveImage) {
					while (scannerBox != null
						&& !scannerBox.getShell().isDisposed()) {
						if (!Display.getDefault().readAndDispatch()) {
							Display.getDefault().sleep();
						}
					}
					if (scannerBox != null
						&& scannerBox.getState() == 0) {
						// Next page: the loop acquires again, and fileList keeps growing so the
						// PDF holds every page.
						continue;
					}
					// end
					if (scannerBox != null
						&& scannerBox.getState() == 1) {
						saveDocument(fileList);
					}
					// Reached after end, or after the box was closed with state -1, in which case
					// nothing is saved.
					break;
				}
			}
		} catch (OutOfMemoryError e) {
			twainlog.error("ScannerManagerTwain", e);
			ValvaLor.getHG().errorMessage(Messages.getString("failed.disk.system"));
		} catch (Exception e) {
			twainlog.error("ScannerManagerTwain", e);
			ValvaLor.getHG().errorMessage(Messages.getString("failed.disk.system"));
		} finally {
			twainSource = null;
			try {
				Morena.close();
			} catch (MorenaException e) {
				twainlog.debug("ScannerManagerTwain", e);
			}
			// By this point saveDocument has already merged these JPEGs into the PDF, or they are
			// being discarded.
			for (File file : fileList) {
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			}
			System.gc();
		}
	}

}
