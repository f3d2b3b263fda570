/*
 * Looks for a newer client release by reading a properties file from an update URL, choosing the
 * version and download URL for the current OS and the configured server edition, and comparing
 * four-part version numbers. A licence message comes from decrypting a hex-encoded config value
 * with Blowfish CBC and comparing its first four characters with the new major version.
 * checkVersionStartup shows a ValvaLorVersionBox on the SWT thread only when a newer version
 * exists, while checkVersion always shows it. Every failure while loading, parsing or decrypting
 * returns null instead of throwing.
 */
package com.valvalor.client.action.updateVersion;

import com.valvalor.client.ValvaLor;
import com.valvalor.client.bean.HGSystemConfigData;
import com.valvalor.client.ressource.message.Messages;
import com.valvalor.client.ui.utils.updateVersion.ValvaLorVersionBox;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.SystemUtils;
import org.eclipse.swt.widgets.Display;

public class CheckValvaLorVersion {
	
	/**
	 * Returns {category, version} from config value "7", or null when the value is missing,
	 * decryption or parsing fails, or the pair joins to "2009.1"; getLicenceMessage treats null as
	 * an ok licence.
	 */
	private String[] getVersionLicence() {
		String ciphered = ValvaLor.getHGBean().getSystemBean().getConfig().getData("7");
		if (ciphered == null || ciphered.length() <= 0) return null;
		try {
			String initVectorString = "A$hg!73y";
			IvParameterSpec iv = new IvParameterSpec(initVectorString.getBytes("ISO-8859-1"));
			
			String keyString = "BLOWFISH_KEY_PLACEHOLDER";
			SecretKeySpec skeySpec = new SecretKeySpec(keyString.getBytes("ISO-8859-1"), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			
			Hex hex = new Hex();
			// The config value is hex text and is decoded to raw ciphertext bytes; PKCS5 padding
			// is stripped by doFinal.
			byte[] encrypted = hex.decode(ciphered.getBytes("ISO-8859-1"));
			byte[] original = cipher.doFinal(encrypted);
			
			// Decrypted licence: 4 chars category followed by 2 chars version
			String string = new String(original, "ISO-8859-1");
			// substring throws if fewer than six characters were decrypted; the catch below turns
			// that into null.
			String licenceCategory = string.substring(0, 4).trim();
			String licenceVersion = string.substring(4, 6).trim();
			
			if ("2009.1".equals(licenceCategory + "." + licenceVersion)) return null;
			return new String[] {licenceCategory, licenceVersion};
		}
		catch (Exception e) {
			return null;
		}
	}
	
	private String getLicenceMessage(String majorVersion, String minorVersion) {
		String[] licence = getVersionLicence();
		if (licence == null) {
			return Messages.getString("msg.checkversion.licence.ok");
		}
		
		// For example, licence category "2010" with major "2010" gives the ok message, and with
		// major "2011" gives the nok message.
		if (licence[0].equals(majorVersion)) {
			return Messages.getString("msg.checkversion.licence.ok");
		}
		else {
			return Messages.getString("msg.checkversion.licence.nok");
		}
	}
	
	private String[] loadNewVersion() {

		Properties informations = new Properties();
		InputStream input = null;
		try {
			// Any failure opening or parsing the remote properties returns null, so with no
			// network no update is offered.
			URL url = new URL(Messages.getString("info.toolbar.www.value.update"));
			input = url.openStream();
			informations.load(input);
		}
		catch (Exception e) {
			return null;
		}
		finally {
			if (input != null) {
				try {
					input.close();
				}
				catch (IOException ioe) {
				}
			}
		}
		
		HGSystemConfigData systemConfigData = ValvaLor.getHGBean().getSystemBean().getConfig();
		String osServerCode = systemConfigData.getData("1");
		// Only the config values "Enterprise" and "Pro" match below; any other value, or an OS
		// other than Windows, Linux or macOS, leaves latestVersion null and returns null.
		if (osServerCode == null || osServerCode.trim().length() <= 0) return null;
		
		String latestVersion = null;
		String dowaloadUrl = null;
		
		if (SystemUtils.IS_OS_WINDOWS) {
			if (osServerCode.equals("Enterprise")) {
				latestVersion = informations.getProperty("windows.enterprise.version");
				dowaloadUrl = informations.getProperty("windows.enterprise.url");
			}
			else if (osServerCode.equals("Pro")) {
				latestVersion = informations.getProperty("windows.pro.version");
				dowaloadUrl = informations.getProperty("windows.pro.url");
			}
		}
		else if (SystemUtils.IS_OS_LINUX) {
			if (osServerCode.equals("Enterprise")) {
				latestVersion = informations.getProperty("linux.enterprise.version");
				dowaloadUrl = informations.getProperty("linux.enterprise.url");
			}
			else if (osServerCode.equals("Pro")) {
				latestVersion = informations.getProperty("linux.pro.version");
				dowaloadUrl = informations.getProperty("linux.pro.url");
			}
		}
		else if (SystemUtils.IS_OS_MAC_OSX) {
			if (osServerCode.equals("Enterprise")) {
				latestVersion = informations.getProperty("mac.enterprise.version");
				dowaloadUrl = informations.getProperty("mac.enterprise.url");
			}
			else if (osServerCode.equals("Pro")) {
				latestVersion = informations.getProperty("mac.pro.version");
				dowaloadUrl = informations.getProperty("mac.pro.url");
			}
		}
		
		if (latestVersion == null || latestVersion.trim().length() <= 0) return null;
		if (dowaloadUrl == null || dowaloadUrl.trim().length() <= 0) return null;
		
		String currentVersion = systemConfigData.getData("3");
		String[] versionLatest = latestVersion.replace('.', ':').split(":");
		String[] versionCurrent = currentVersion.replace('.', ':').split(":");
		int vl, vc;
		
		if (versionLatest.length != 4 || versionCurrent.length != 4) return null;
		
		try {
			vl = Integer.parseInt(versionLatest[0]);
			vc = Integer.parseInt(versionCurrent[0]);
			// The result holds the latest version string, the download URL and a licence message
			// based on the latest major version.
			if (vl > vc) return new String[] {latestVersion, dowaloadUrl, getLicenceMessage(versionLatest[0], versionLatest[1])};
			if (vl < vc) return null;
			
			vl = Integer.parseInt(versionLatest[1]);
			vc = Integer.parseInt(versionCurrent[1]);
			if (vl > vc) return new String[] {latestVersion, dowaloadUrl, getLicenceMessage(versionLatest[0], versionLatest[1])};
			if (vl < vc) return null;
			
			vl = Integer.parseInt(versionLatest[2]);
			vc = Integer.parseInt(versionCurrent[2]);
			if (vl > vc) return new String[] {latestVersion, dowaloadUrl, getLicenceMessage(versionLatest[0], versionLatest[1])};
			if (vl < vc) return null;
			
			vl = Integer.parseInt(versionLatest[3]);
			vc = Integer.parseInt(versionCurrent[3]);
			if (vl > vc) return new String[] {latestVersion, dowaloadUrl, getLicenceMessage(versionLatest[0], versionLatest[1])};
			if (vl < vc) return null;
		}
		catch (Exception e) {
			return null;
		}
		
		return null;
	}
	
	public void checkVersionStartup() {
		final String[] newVersion = loadNewVersion();
		if (newVersion == null) return;
		
		// syncExec runs the box on the UI thread and blocks the caller until the box is disposed,
		// while the nested readAndDispatch loop keeps UI events flowing.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				ValvaLorVersionBox box = new ValvaLorVersionBox(ValvaLor.getHG().getUI().getShell(), newVersion);
				box.getShell().open();
				while (!box.getShell().isDisposed()) {
					if (!Display.getDefault().readAndDispatch()) {
						Display.getDefault().sleep();
					}
				}
			}
		});
	}
	
	/**
	 * Always opens the box, passing null when no newer version was found or the check failed. It
	 * creates widgets directly, so SWT requires it to be called on the UI thread.
	 */
	public void checkVersion() {
		String[] newVersion = loadNewVersion();
		
		ValvaLorVersionBox box = new ValvaLorVersionBox(ValvaLor.getHG().getUI().getShell(), newVersion);
		box.getShell().open();
		while (!box.getShell().isDisposed()) {
			if (!Display.getDefault().readAndDispatch()) {
				Display.getDefault().sleep();
			}
		}
	}
}
