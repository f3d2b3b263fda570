/*
 * Converts office documents to PDF or plain text through an OpenOffice process reached over UNO
 * and started only when first needed. The static initializer reads the configured install path and
 * registers its URE binary directory with JavaLibraryPath. It records whether that registration
 * succeeded and where the program directory is, and isOfficeDocument answers from that flag. The
 * two public conversion methods are synchronized on the class and connect the shared context and
 * desktop on first use. They then hand off to a generator that loads the input hidden and stores
 * it with an export filter; any generator failure clears the shared connection, so the next call
 * connects again.
 */
package com.valvalor.srv.common.impl.utils;

import com.sun.star.beans.PropertyValue;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.XComponent;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.uri.ExternalUriReferenceTranslator;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Set;

import ooo.connector.BootstrapPipeConnector;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OfficeUtils {
	
	static final Log log = LogFactory.getLog(OfficeUtils.class);
	
	private final static boolean officeInstalled;
	private final static String programPath;
	
	/**
	 * Lowercase extension sets used both to recognise documents and to pick the PDF export filter;
	 * some extensions, such as csv, rtf and odg, sit in more than one set.
	 */
	private final static Set<String> textDocumentSet = new HashSet<String>();
	private final static Set<String> spreadsheetDocumentSet = new HashSet<String>();
	private final static Set<String> presentationDocumentSet = new HashSet<String>();
	private final static Set<String> drawingDocumentSet = new HashSet<String>();

	static {
		
		textDocumentSet.add("odt");
		textDocumentSet.add("ott");
		textDocumentSet.add("oth");
		textDocumentSet.add("odm");
		textDocumentSet.add("sxw");
		textDocumentSet.add("stw");
		textDocumentSet.add("sxg");
		textDocumentSet.add("doc");
		textDocumentSet.add("dot");
		textDocumentSet.add("xml");
		textDocumentSet.add("docx");
		textDocumentSet.add("docm");
		textDocumentSet.add("dotx");
		textDocumentSet.add("dotm");
		textDocumentSet.add("wpd");
		textDocumentSet.add("wps");
		textDocumentSet.add("rtf");
		textDocumentSet.add("txt");
		textDocumentSet.add("csv");
		textDocumentSet.add("sdw");
		textDocumentSet.add("sgl");
		textDocumentSet.add("vor");
		textDocumentSet.add("xml");
		textDocumentSet.add("uot");
		textDocumentSet.add("uof");
		textDocumentSet.add("jtd");
		textDocumentSet.add("jtt");
		textDocumentSet.add("hwp");
		textDocumentSet.add("602");
		textDocumentSet.add("pdb");
		textDocumentSet.add("psw");
		textDocumentSet.add("htm");
		textDocumentSet.add("html");
		
		spreadsheetDocumentSet.add("ods");
		spreadsheetDocumentSet.add("ots");
		spreadsheetDocumentSet.add("sxc");
		spreadsheetDocumentSet.add("stc");
		spreadsheetDocumentSet.add("xls");
		spreadsheetDocumentSet.add("xlw");
		spreadsheetDocumentSet.add("xlt");
		spreadsheetDocumentSet.add("xml");
		spreadsheetDocumentSet.add("xlsx");
		spreadsheetDocumentSet.add("xlsm");
		spreadsheetDocumentSet.add("xlts");
		spreadsheetDocumentSet.add("xltm");
		spreadsheetDocumentSet.add("xlsb");
		spreadsheetDocumentSet.add("wk1");
		spreadsheetDocumentSet.add("wks");
		spreadsheetDocumentSet.add("123");
		spreadsheetDocumentSet.add("dif");
		spreadsheetDocumentSet.add("rtf");
		spreadsheetDocumentSet.add("csv");
		spreadsheetDocumentSet.add("txt");
		spreadsheetDocumentSet.add("sdc");
		spreadsheetDocumentSet.add("vor");
		spreadsheetDocumentSet.add("dbf");
		spreadsheetDocumentSet.add("slk");
		spreadsheetDocumentSet.add("uos");
		spreadsheetDocumentSet.add("uof");
		spreadsheetDocumentSet.add("htm");
		spreadsheetDocumentSet.add("html");
		spreadsheetDocumentSet.add("pxl");
		spreadsheetDocumentSet.add("wb2");

		presentationDocumentSet.add("odp");
		presentationDocumentSet.add("odg");
		presentationDocumentSet.add("otp");
		presentationDocumentSet.add("sxi");
		presentationDocumentSet.add("sti");
		presentationDocumentSet.add("ppt");
		presentationDocumentSet.add("pps");
		presentationDocumentSet.add("pot");
		presentationDocumentSet.add("pptx");
		presentationDocumentSet.add("pptm");
		presentationDocumentSet.add("potx");
		presentationDocumentSet.add("potm");
		presentationDocumentSet.add("sda");
		presentationDocumentSet.add("sdd");
		presentationDocumentSet.add("sdp");
		presentationDocumentSet.add("vor");
		presentationDocumentSet.add("uop");
		presentationDocumentSet.add("uof");
		presentationDocumentSet.add("cgm");
		
		drawingDocumentSet.add("odg");
		drawingDocumentSet.add("otg");
		drawingDocumentSet.add("sxd");
		drawingDocumentSet.add("std");
		
		boolean installed = false;

		String openOfficePath = ValvaLorConfig.getString("valvalor.openoffice");
		String path = null;
		
		// "!valvalor.openoffice!" is returned when the key is not configured
		if ((openOfficePath != null) && !openOfficePath.equals("!valvalor.openoffice!") && (openOfficePath.trim().length() > 0)) {
			
			File ureBinDir = null;
			// Only Windows, Linux and macOS set a URE directory; on any other OS ureBinDir stays
			// null, so installed stays false and programPath stays null.
			if (SystemUtils.IS_OS_WINDOWS) {
				// Windows uses an upper-case URE folder and the other two use a lower-case one;
				// the program directory is the same on all three.
				ureBinDir = new File(openOfficePath + "/URE/bin");
				path = openOfficePath + "/program/";
			} else if (SystemUtils.IS_OS_LINUX) {
				ureBinDir = new File(openOfficePath + "/ure/bin");
				path = openOfficePath + "/program/";
			} else if (SystemUtils.IS_OS_MAC_OSX) {
				ureBinDir = new File(openOfficePath + "/ure/bin");
				path = openOfficePath + "/program/";
			}
			
			try {
				if (ureBinDir != null) {
					// installed becomes true only if registering the directory returns without
					// throwing; this code never checks that the directory exists.
					JavaLibraryPath.add(ureBinDir);
					installed = true;
				}
			} catch (Exception e) {
				log.info("OfficeUtils.Static", e);
				installed = false;
			}
		} else {
			
			installed = false;
		}
		officeInstalled = installed;
		programPath = path;
	}
	

	/**
	 * Returns true only when the URE directory was registered at class load and the lower-cased
	 * extension is in any of the four sets, so "DOCX" gives true while null or "pdf" gives false.
	 * It never starts OpenOffice.
	 */
	public static boolean isOfficeDocument(String extension) {
		
		if (officeInstalled == false) {
			return false;
		}
		
		if (extension == null) {
			return false;
		}
		if (textDocumentSet.contains(extension.toLowerCase())) {
			return true;
		}
		if (spreadsheetDocumentSet.contains(extension.toLowerCase())) {
			return true;
		}
		if (presentationDocumentSet.contains(extension.toLowerCase())) {
			return true;
		}
		if (drawingDocumentSet.contains(extension.toLowerCase())) {
			return true;
		}
		return false;
	}

	/**
	 * Shared UNO connection, set by startOpenOffice and cleared on any conversion failure; the
	 * connection counts as ready only while both fields are non-null. Only the synchronized
	 * conversion methods reach it.
	 */
	private static XComponentContext xContext = null;
	private static Object desktop = null;
	
	/**
	 * Returns false if no connection could be made; otherwise the result is whether generatePdf
	 * stored the document as PDF.
	 */
	public synchronized static boolean convertToPdf(String extension, File inputFile, File outputFile) {
		
		startOpenOffice();
		if ((xContext == null) || (desktop == null)) {
			return false;
		}
		return generatePdf(extension, inputFile, outputFile);
	}
	
	/**
	 * The extension parameter is not passed on, so every input is exported with the same Text
	 * filter.
	 */
	public synchronized static boolean convertToTXT(String extension, File inputFile, File outputFile) {
		
		startOpenOffice();
		if ((xContext == null) || (desktop == null)) {
			return false;
		}
		return generateTXT(inputFile, outputFile);
	}
	
	private static void startOpenOffice() {
		// Reuses a live connection; after a failure both fields are null, so this call tries the
		// bootstrap again.
		if ((xContext != null) && (desktop != null)) {
			return;
		}

		try {
			// programPath is null when the static initializer found no usable install.
			xContext = BootstrapPipeConnector.bootstrap(programPath);
			desktop = xContext.getServiceManager().createInstanceWithContext("com.sun.star.frame.Desktop", xContext);
		} catch (Exception e) {
			log.info("OfficeUtils.startOpenOffice", e);
			// Both fields are cleared together so the caller's null check reports failure instead
			// of using a half-built connection.
			xContext = null;
			desktop = null;
		}
	}

	private static boolean generatePdf(String extension, File inputFile, File outputFile) {
		XComponent xComponent = null;
		
		try {
			XComponentLoader xComponentLoader = UnoRuntime.queryInterface(XComponentLoader.class, desktop);
			
			String inputUrl = formatUnoUrl(inputFile);
			String outputUrl = formatUnoUrl(outputFile);
			
			// Hidden keeps the loaded document out of any visible window, and "_blank" asks the
			// desktop to open it in a new frame.
			PropertyValue[] loadProperties = new PropertyValue[1];
			loadProperties[0] = new PropertyValue();
			loadProperties[0].Name = "Hidden";
			loadProperties[0].Value = new Boolean(true);
			
			xComponent = xComponentLoader.loadComponentFromURL(inputUrl, "_blank", 0, loadProperties);
			
			XStorable xStorable = UnoRuntime.queryInterface(XStorable.class, xComponent);
			
			PropertyValue[] storeProperties = new PropertyValue[2];
			
			storeProperties[0] = new PropertyValue();
			// Overwrite lets the store replace an output file that already exists.
			storeProperties[0].Name = "Overwrite";
			storeProperties[0].Value = new Boolean(true);
			
			storeProperties[1] = new PropertyValue();
			storeProperties[1].Name = "FilterName";

			// The filter is chosen after loading, so an unknown or null extension still disposes
			// the already loaded document before returning false.
			if (extension == null) {
				disposeQuietly(xComponent);
				return false;
			}
			// Sets are checked in the order text, spreadsheet, presentation, drawing, and the
			// first match wins: "csv" gives writer_pdf_Export, "xlsx" gives calc_pdf_Export, and
			// "odg", found in the presentation set before the drawing one, gives
			// impress_pdf_Export.
			if (textDocumentSet.contains(extension.toLowerCase())) {
				storeProperties[1].Value = "writer_pdf_Export";
			} else if (spreadsheetDocumentSet.contains(extension.toLowerCase())) {
				storeProperties[1].Value = "calc_pdf_Export";
			} else if (presentationDocumentSet.contains(extension.toLowerCase())) {
				storeProperties[1].Value = "impress_pdf_Export";
			} else if (drawingDocumentSet.contains(extension.toLowerCase())) {
				storeProperties[1].Value = "draw_pdf_Export";
			} else {
				disposeQuietly(xComponent);
				return false;
			}
			
			xStorable.storeToURL(outputUrl, storeProperties);
			
			// Disposing closes the loaded document in the office process so that successive
			// conversions do not pile up open documents.
			if (xComponent != null) {
				xComponent.dispose();
			}
			
			return true;

		} catch (Exception e) {
			log.info("OfficeUtils.generatePdf", e);
			disposeQuietly(xComponent);
			// Any failure, including a lost office process, clears the connection so the next
			// conversion bootstraps a fresh one.
			xContext = null;
			desktop = null;
			return false;
		}
	}

	private static boolean generateTXT(File inputFile, File outputFile) {
		XComponent xComponent = null;
		
		try {
			XComponentLoader xComponentLoader = UnoRuntime.queryInterface(XComponentLoader.class, desktop);
			
			String inputUrl = formatUnoUrl(inputFile);
			String outputUrl = formatUnoUrl(outputFile);
			
			PropertyValue[] loadProperties = new PropertyValue[1];
			loadProperties[0] = new PropertyValue();
			loadProperties[0].Name = "Hidden";
			loadProperties[0].Value = new Boolean(true);
			
			xComponent = xComponentLoader.loadComponentFromURL(inputUrl, "_blank", 0, loadProperties);
			
			XStorable xStorable = UnoRuntime.queryInterface(XStorable.class, xComponent);
			
			PropertyValue[] storeProperties = new PropertyValue[2];
			
			storeProperties[0] = new PropertyValue();
			storeProperties[0].Name = "Overwrite";
			storeProperties[0].Value = new Boolean(true);
			
			storeProperties[1] = new PropertyValue();
			storeProperties[1].Name = "FilterName";
			// The Text filter writes the document's content as plain text, whatever the input
			// format.
			storeProperties[1].Value = "Text";
			
			xStorable.storeToURL(outputUrl, storeProperties);
			
			if (xComponent != null) {
				xComponent.dispose();
			}
			
			return true;

		} catch (Exception e) {
			log.info("OfficeUtils.generateTXT", e);
			disposeQuietly(xComponent);
			xContext = null;
			desktop = null;
			return false;
		}
	}


	private static String formatUnoUrl(File file) throws MalformedURLException {
		// Turns the file into a file URL and translates it into the office's internal URI form; it
		// needs xContext, so it works only after startOpenOffice has succeeded.
		return ExternalUriReferenceTranslator.create(xContext).translateToInternal(file.toURI().toURL().toExternalForm());
	}

	private static void disposeQuietly(XComponent xComponent) {
		// Logs instead of throwing, so cleanup on an error path never replaces the result the
		// caller already chose.
		if (xComponent != null) {
			try {
				xComponent.dispose();
			} catch (Exception e) {
				log.info("OfficeUtils.disposeQuietly", e);
			}
		}
	}
}
