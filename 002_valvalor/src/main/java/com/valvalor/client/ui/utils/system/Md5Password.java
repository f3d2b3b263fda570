/*
 * Turns a password into the lowercase hexadecimal text of its MD5 digest, with two characters for
 * each byte.
 */
package com.valvalor.client.ui.utils.system;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Password {

	/**
	 * Retourne le MD5 du mot de passe
	 * @param password
	 * @return
	 */
	public static String getMD5Password(String password) {

		MessageDigest md;
	    try {
	        md = MessageDigest.getInstance("MD5");
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException("no MD5 support in this VM");
	    }

	    byte[] hash = md.digest(password.getBytes());

	    StringBuffer hexString = new StringBuffer();
	    for (int i = 0; i < hash.length; i++) {
	    	// Masking with 0xFF maps the signed byte to 0..255, so byte -1 gives "ff" and not
	    	// "ffffffff".
	    	String s = Integer.toHexString(0xFF & hash[i]);
	    	// A one-digit byte is padded to two characters, so 10 becomes "0a".
	    	if (s.length() == 1) {
	    		hexString.append('0');
	    	}
	      hexString.append(s);
	    }
	    return hexString.toString();
	}
}
