/*
 * Turns any string into a fixed-length hexadecimal SHA-1 digest.
 */
package com.peltavia.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringHasher {

	/**
	 * Lowercase hex SHA-1 of the UTF-8 bytes of the text.
	 */
	public static String computeSha1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff prints negative bytes as two digits: byte -1 gives ff, and the
				// 20 digest bytes give 40 characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Rethrown unchecked, since every Java platform must support SHA-1 and UTF-8.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
