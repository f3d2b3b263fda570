/*
 * Each click runs one acquisition. It picks a source, applies the logged-in user's colour mode and
 * resolution, takes one image, redraws it into an RGB buffer and writes it to a temporary JPEG.
 * That file is then added to the details composite as a new page. Once a source has been chosen,
 * the library connection is closed whatever the outcome.
 */
package com.valvalor.client.ui.scan;

import SK.almevik.morena.Morena;
import SK.almevik.morena.MorenaException;
import SK.almevik.morena.MorenaImage;
import SK.almevik.sane.SaneConnection;
import SK.almevik.sane.SaneSource;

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

/**
 * Scans one page through SANE (host and device asked by the library's dialogs) and adds it as a
 * JPEG temporary file to the details composite.
 */
public class HGScanPageSaneListener implements SelectionListener {

    final static Log sanelog = LogFactory.getLog(HGScanPageSaneListener.class);

	private HGScanDetailsComposite composite = null;
	
	public HGScanPageSaneListener(HGScanDetailsComposite scanDetailsComposite) {
		this.composite = scanDetailsComposite;
	}

	public void widgetDefaultSelected(SelectionEvent arg0) {
	}

	public void widgetSelected(SelectionEvent arg0) {
		this.scanPage();
	}

	private void scanPage() {
		// Choix de l'hôte et du périphérique SANE
		SaneSource source = SaneConnection.selectSource(null);
		// A null source shows the offline message and returns before anything needs closing.
		if(source == null) {
			ValvaLor.getHG().errorMessage(
					Messages.getString("scan.details.scanner.msg.offline"));
			return;
		}
		HGUserConnectedConfigData config = ValvaLor.getHGBean().getUserConnectedBean().getConfig();
		try {
			source.maskUnsupportedCapabilityException(true);
			source.maskBadValueException(true);
			// A colour setting other than colour or gray leaves the device's mode unchanged.
			if(HGScanMode.COLOR_COLOR.equals(config.getScanSelectedColor())) {
				source.setColorMode();
			} else if(HGScanMode.COLOR_GRAY.equals(config.getScanSelectedColor())) {
				source.setGrayScaleMode();
			}
			// The DPI setting is text; a non-numeric value throws NumberFormatException, which the
			// generic catch turns into the offline message.
			source.setResolution(Integer.parseInt(config.getScanSelectedDPI()));
			// Lance le scanneur : une page par acquisition (status 3 = image acquise)
			MorenaImage mimage = new MorenaImage(source);
			// Any other status adds no page and shows no message.
			if(mimage.getStatus() == ImageConsumer.STATICIMAGEDONE) {
			    Image natimg = Toolkit.getDefaultToolkit().createImage(mimage);
			    // Redrawing into a TYPE_INT_RGB buffer gives ImageIO a plain RGB image to encode
			    // as JPEG.
			    BufferedImage bimage = new BufferedImage(natimg.getWidth(null),
															natimg.getHeight(null),
															BufferedImage.TYPE_INT_RGB);
			    bimage.createGraphics().drawImage(natimg, 0, 0, null);
				File outFile = File.createTempFile("hgscan", ".jpg");
				// Supprimer le temp file a la fermeture du programme
				outFile.deleteOnExit();
			    ImageIO.write(bimage, "jpg", outFile);
				HGScanPageData scanPageData = new HGScanPageData();
				scanPageData.setPageFile(outFile);
				composite.addPage(scanPageData);
			}
		} catch(OutOfMemoryError oe) {
			// Running out of memory is only logged at debug level; no message is shown to the
			// user.
			sanelog.debug("ScanPageSane", oe);
		} catch(Exception e) {
			sanelog.error("ScanPageSane", e);
			ValvaLor.getHG().errorMessage(
					Messages.getString("scan.details.scanner.msg.offline"));
		} finally {
			try {
	            // Ferme les connexions SANE ouvertes par le dialogue
	            Morena.close();
			} catch (MorenaException e) {
				sanelog.debug("ScanPageSane", e);
			}
		}
	}

}
