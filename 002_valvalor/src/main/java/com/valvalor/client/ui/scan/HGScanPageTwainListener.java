/*
 * Scans pages from the TWAIN source named in the logged-in user's settings and adds each one,
 * saved as a temporary JPEG, to the details composite. getTwainSource finds the source whose
 * toString equals the saved name and applies interface visibility, colour mode and resolution to
 * it. scanPage then loops with one MorenaImage per page until the source reports no more images or
 * an acquisition does not complete.
 */
package com.valvalor.client.ui.scan;

import SK.almevik.morena.Morena;
import SK.almevik.morena.MorenaException;
import SK.almevik.morena.MorenaImage;
import SK.almevik.twain.TwainManager;
import SK.almevik.twain.TwainSource;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGScanPageData;
import com.valvalor.client.bean.HGUserConnectedConfigData;
import com.valvalor.client.constant.HGScanMode;
import com.valvalor.client.ressource.message.Messages;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageConsumer;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class HGScanPageTwainListener implements SelectionListener {

    final static Log twainlog = LogFactory.getLog(HGScanPageTwainListener.class);

	private HGScanDetailsComposite composite = null;
	
	public HGScanPageTwainListener(HGScanDetailsComposite scanDetailsComposite) {
		this.composite = scanDetailsComposite;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	public void widgetSelected(SelectionEvent arg0) {
		// Scan controls stay off for the whole synchronous run, including every page of a
		// multi-page feed, and are switched back on after scanPage returns.
		this.composite.setScanEnable(false);
		this.scanPage();
		this.composite.setScanEnable(true);
	}

	private void scanPage() {
		// Récupération du pilote twain
		TwainSource source = this.getTwainSource();
		if(source == null) {
			ValvaLor.getHG().errorMessage(
					Messages.getString("scan.details.scanner.msg.offline"));
			return;
		}
		// Lance le scanneur
		try { 
			// hasMoreImages is read before the page is converted, so the last page is still saved
			// and added when it returns false.
			boolean wantmore = true;
			while(wantmore) {
				// Schedule the scans
				MorenaImage mimage = new MorenaImage(source);
				// Arret des que l'image n'est pas prete au transfert (status 3)
				if(mimage.getStatus() != ImageConsumer.STATICIMAGEDONE) {
					break;
				}
				wantmore = source.hasMoreImages();
			    Image natimg = Toolkit.getDefaultToolkit().createImage(mimage);
			    BufferedImage bimage = new BufferedImage(natimg.getWidth(null),
															natimg.getHeight(null),
															BufferedImage.TYPE_INT_RGB);
			    java.awt.Graphics2D bGr = bimage.createGraphics();
			    bGr.drawImage(natimg, 0, 0, null);
				File outFile = File.createTempFile("hgscan", ".jpg");
				// Supprimer le temp file a la fermeture du programme
				outFile.deleteOnExit();
			    ImageIO.write(bimage, "jpg", outFile);
				// Clears the large image references before requesting a collection, so only the
				// written file outlives each page.
				mimage = null;
				bimage = null;
				natimg = null;
				System.gc();
				HGScanPageData scanPageData = new HGScanPageData();
				scanPageData.setPageFile(outFile);
				composite.addPage(scanPageData);
			}
		} catch(OutOfMemoryError oe) {
			// Memory failures are only logged at debug level; pages added before a failure remain.
			twainlog.debug("ScanPageTwain", oe);
		} catch(Exception e) {
			twainlog.error("ScanPageTwain", e);
			ValvaLor.getHG().errorMessage(
					Messages.getString("scan.details.scanner.msg.offline"));
		} finally {
			try {
	            Morena.close();
			} catch (MorenaException e) {
				twainlog.debug("ScanPageTwain", e);
			}
			// A collection is requested again once the source is closed, whether the run ended
			// normally or by an error.
			System.gc();
		}
	}

	/**
	 * Returns null when no scanner name is saved, no sources are listed, no source's toString
	 * equals the saved name, or configuring the source throws, including on a non-numeric DPI
	 * string. An exception while listing is only logged, and then also ends in null.
	 */
	private TwainSource getTwainSource() {
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		String selectedScanner = config.getScanSelectedScanner();
		String selectedDPI = config.getScanSelectedDPI();
		HGScanMode selectedColor = config.getScanSelectedColor();
		HGScanMode selectedInterface = config.getScanSelectedInterface();
		if(selectedScanner != null && selectedScanner.length() > 0) {
			TwainSource thesource = null;
			try {
				TwainSource []sources = TwainManager.listSources();
				if(sources == null || sources.length == 0) {
					return null;
				}
				for(int i = 0; i < sources.length; i++) {
					// Exact, case-sensitive comparison; if several sources share the name, the
					// first one listed wins.
					if(selectedScanner.equals(sources[i].toString())) {
						thesource = sources[i];
						break;
					}
				}
			} catch (Exception e) {
				twainlog.debug("ScanPageTwain", e);
			}
			if(thesource == null) {
				return null;
			}
			try {
				thesource.maskUnsupportedCapabilityException(true);
				thesource.maskBadValueException(true);
				// An interface setting other than show or hide leaves the driver's own visibility
				// unchanged, as colour settings other than colour or gray leave its mode
				// unchanged.
				if(HGScanMode.INTERFACE_SHOW.equals(selectedInterface)) {
					thesource.setVisible(true);
				} else if(HGScanMode.INTERFACE_HIDE.equals(selectedInterface)) {
					thesource.setVisible(false);
				}
				if(HGScanMode.COLOR_COLOR.equals(selectedColor)) {
					thesource.setColorMode();
				} else if(HGScanMode.COLOR_GRAY.equals(selectedColor)) {
					thesource.setGrayScaleMode();
				}
				thesource.setResolution(Integer.parseInt(selectedDPI));
				return thesource;
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
