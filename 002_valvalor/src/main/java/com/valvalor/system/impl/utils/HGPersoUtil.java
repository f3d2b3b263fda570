/*
 * Checks an encrypted hex token stored under "system.data7" in a shared attribute map against the
 * other attributes in that map. It resets the map when the check fails. Both validate and save
 * decrypt the token with Blowfish/CBC, cut the plaintext into fixed-width fields and compare them
 * with "system.data1", "system.data4" and a four-character tag that tag() rebuilds from the same
 * map. The static initializer fills the reject list once, before either method can run, and adds
 * keys from a remote properties file when that file can be read. On any mismatch or exception,
 * both methods overwrite "system.data5" with "1" and blank "system.data7".
 */
package com.valvalor.system.impl.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HGPersoUtil {

	/**
	 * Accepted version besides "2009.1"; tag() also uses it as the version it hashes unless the
	 * token says "2009.1".
	 */
	private static final String HG_DATA_HASH = "2010.1";
	/**
	 * Tokens rejected outright, compared against the raw hex text of "system.data7", not the
	 * decrypted form; nothing ever removes entries.
	 */
	private static List<String> unavailableList = new ArrayList<String>();
	private static final Log log = LogFactory.getLog(HGPersoUtil.class);

	static {
		unavailableList
				.add("92495EEBDD02394AC0EF06B22D201F49A37B4CD49E93652C5FE125F3144B6088");
		unavailableList
				.add("92495EEBDD02394A23C36AB846A5C4C0D4A79DD1811648709A233F86EA9F1D28");
		unavailableList
				.add("92495EEBDD02394AED4966FF47F39115DEFAFF50056F26548498B29D5B1F923B");
		// Only property keys are added, values are ignored; if the fetch or load fails, the
		// exception is dropped and only the three built-in entries remain.
		InputStream stream = null;
		try {
			URL url = new URL(
					"http://www.vendor.example/store/product/ctr.properties");
			stream = url.openStream();
			Properties prop = new Properties();
			prop.load(stream);
			Set activeKeys = prop.keySet();
			for (Object activeKey : activeKeys) {
				if (activeKey != null && activeKey instanceof String)
					unavailableList.add((String) activeKey);
			}
		} catch (Exception e) {
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (IOException e) {
				}
		}

	}

	/**
	 * Returns true when the token is missing or every decoded field matches the map; otherwise it
	 * resets the two attributes and returns false.
	 */
	public static final boolean validate(Map<String, String> globalAttrMap) {
		boolean result = false;

		try {
			String systemData7 = globalAttrMap.get("system.data7");

			final String systemData5;

			String dataHash = HG_DATA_HASH;

			systemData5 = globalAttrMap.get("system.data5");

			String systemData1 = globalAttrMap.get("system.data1");

			String systemData4 = globalAttrMap.get("system.data4");

			// A missing or empty token passes and leaves the map untouched.
			if (systemData7 == null || systemData7.length() <= 0) {
				result = true;
				return true;
			}
			// The user field in the plaintext is 14 characters wide, so a longer name is cut to
			// match; for example, a 20-character name compares on its first 14.
			if (systemData4 != null && systemData4.length() > 14) {
				systemData4 = systemData4.substring(0, 14);
			}

			byte[] ivBytes = "A$hg!73y".getBytes("ISO-8859-1");
			IvParameterSpec iv = new IvParameterSpec(ivBytes);

			byte[] keyBytes = "KEY_PLACEHOLDER".getBytes("ISO-8859-1");

			SecretKeySpec k = new SecretKeySpec(keyBytes, "Blowfish");
			Cipher crypt = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
			crypt.init(Cipher.DECRYPT_MODE, k, iv);
			Hex h = new Hex();

			// Input that is not valid hex throws here and ends in the reset path.
			byte[] e = h.decode(systemData7.getBytes("ISO-8859-1"));

			// A wrong key or damaged data makes the padding check throw, which is also caught and
			// leads to a reset.
			byte[] b = crypt.doFinal(e);
			String msg = new String(b, "ISO-8859-1");

			// Decoded layout: version (4+2), code (5), license type (1), user (14), tag
			String v = msg.substring(0, 4).trim() + "."
					+ msg.substring(4, 6).trim();
			// For example, the leading characters "2010" and " 1" trim and join to "2010.1"; a
			// plaintext shorter than 26 characters makes a substring call throw.
			String c = msg.substring(6, 11).trim();
			String l = msg.substring(11, 12).trim();
			// Reverses tag()'s digit mapping; any other digit stays as is and must equal
			// "system.data1" literally.
			if (l.equals("3"))
				l = "Pro";
			else if (l.equals("4"))
				l = "Enterprise";
			String u = msg.substring(12, 26).trim();
			String t = msg.substring(26).trim();

			// The tag is recomputed from the map's current attributes, so a change to code,
			// license type or user alters it.
			String tagMsg = tag(globalAttrMap, v.equals("2009.1"));

			// Every check runs, and any failure clears the result.
			result = true;

			if (unavailableList.contains(globalAttrMap
					.get("system.data7")))
				result = false;

			if (!t.equals(tagMsg))
				result = false;
			if (!u.equals(systemData4))
				result = false;
			if (!l.equals(systemData1))
				result = false;

			if (!c.equals(systemData5))
				result = false;

			// Only these two versions are accepted.
			if (!v.equals("2009.1") && !v.equals(dataHash))
				result = false;

			if (result)
				return result;

		} catch (Exception e) {
			log.warn("validate", e);
		}
		// Reached after a failed check or any exception, including a null attribute in tag().
		globalAttrMap.put("system.data5", "1");
		globalAttrMap.put("system.data7", "");

		return false;
	}

	/**
	 * Unlike validate, it takes the code from the token, writes it into "system.data5" and never
	 * compares it; an empty token sets the code to "1" and passes.
	 */
	public static final boolean save(Map<String, String> globalAttrMap) {
		boolean result = false;

		try {

			String systemData7 = globalAttrMap.get("system.data7");

			String c;

			String dataHash = HG_DATA_HASH;

			String systemData4 = globalAttrMap.get("system.data4");

			String systemData1 = globalAttrMap.get("system.data1");

			if (systemData7 == null || systemData7.length() <= 0) {
				result = true;
				globalAttrMap.put("system.data5", "1");
				return true;
			}
			if (systemData4 != null && systemData4.length() > 14) {
				systemData4 = systemData4.substring(0, 14);
			}

			byte[] ivBytes = "A$hg!73y".getBytes("ISO-8859-1");
			IvParameterSpec iv = new IvParameterSpec(ivBytes);

			byte[] keyBytes = "KEY_PLACEHOLDER".getBytes("ISO-8859-1");

			SecretKeySpec k = new SecretKeySpec(keyBytes, "Blowfish");
			Cipher crypt = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
			crypt.init(Cipher.DECRYPT_MODE, k, iv);
			Hex h = new Hex();

			byte[] e = h.decode(systemData7.getBytes("ISO-8859-1"));

			byte[] b = crypt.doFinal(e);
			String msg = new String(b, "ISO-8859-1");

			String v = msg.substring(0, 4).trim() + "."
					+ msg.substring(4, 6).trim();
			c = msg.substring(6, 11).trim();
			String l = msg.substring(11, 12).trim();
			if (l.equals("3"))
				l = "Pro";
			else if (l.equals("4"))
				l = "Enterprise";
			String u = msg.substring(12, 26).trim();
			String t = msg.substring(26).trim();

			// Must come before tag(), which reads "system.data5"; tagging first would hash the old
			// code.
			globalAttrMap.put("system.data5", c);

			String tagMsg = tag(globalAttrMap, v.equals("2009.1"));

			result = true;

			if (unavailableList.contains(globalAttrMap
					.get("system.data7")))
				result = false;

			if (!t.equals(tagMsg))
				result = false;

			if (!l.equals(systemData1))
				result = false;

			if (!u.equals(systemData4))
				result = false;

			if (!v.equals("2009.1") && !v.equals(dataHash))
				result = false;

			if (result)
				return result;

		} catch (Exception e) {
			log.warn("save", e);
		}
		globalAttrMap.put("system.data5", "1");
		globalAttrMap.put("system.data7", "");

		return false;
	}

	/**
	 * Builds the same fixed-width layout as the token plaintext from map attributes, takes its
	 * SHA-1 digest and returns the first four hex characters; a missing attribute throws a
	 * NullPointerException to the caller.
	 */
	private final static String tag(Map<String, String> globalAttrMap,
			boolean v2009) throws Exception {
		String dataHash = HG_DATA_HASH;
		String c = globalAttrMap.get("system.data5");
		String systemData1 = globalAttrMap.get("system.data1");
		String systemData4 = globalAttrMap.get("system.data4");
		if (v2009) {
			dataHash = "2009.1";
		}

		StringBuffer dataMsg = new StringBuffer();

		// For example, "2010.1" gives "2010" and " 1", and a code "42" gives "   42"; a value
		// longer than its width is appended whole, which shifts later fields.
		String[] products = dataHash.split("\\.");

		int cLen = 4 - products[0].length();
		for (int i = 0; i < cLen; i++) {
			dataMsg.append(" ");
		}
		dataMsg.append(products[0]);
		cLen = 2 - products[1].length();
		for (int i = 0; i < cLen; i++) {
			dataMsg.append(" ");
		}
		dataMsg.append(products[1]);

		cLen = 5 - c.length();
		for (int i = 0; i < cLen; i++) {
			dataMsg.append(" ");
		}
		dataMsg.append(c);
		if (systemData1.equals("Pro")) {
			dataMsg.append("3");
		} else if (systemData1.equals("Enterprise")) {
			dataMsg.append("4");
		} else {
			dataMsg.append("1");
		}

		// Right-aligns the user in 14 characters, or truncates it, mirroring the callers.
		if (systemData4.length() <= 14) {

			cLen = 14 - systemData4.length();
			for (int i = 0; i < cLen; i++) {
				dataMsg.append(" ");
			}
			dataMsg.append(systemData4);
		} else {
			dataMsg.append(systemData4.substring(0, 14));
		}

		byte[] b1 = dataMsg.toString().getBytes("ISO-8859-1");

		MessageDigest md5 = MessageDigest.getInstance("SHA-1");

		Hex h = new Hex();
		// Commons-codec Hex emits lowercase, and the 20-byte digest becomes 40 characters, of
		// which four are kept; the comparison with the token's tag is case-sensitive.
		byte[] b = h.encode(md5.digest(b1));

		String result = new String(b, "ISO-8859-1");
		result = result.substring(0, 4);

		return result;
	}
}
