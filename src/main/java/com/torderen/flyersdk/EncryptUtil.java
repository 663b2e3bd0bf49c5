/*
 * Hashes text with SHA-1 over its UTF-8 bytes and writes each of the 20 digest bytes as two hex
 * digits.
 */
package com.torderen.flyersdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

	/**
	 * @function SHA-1 of the UTF-8 text, as 40 lower-case hex digits
	 */
	public static String SHA1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(
					text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking turns a signed byte such as -1 into 255, so it prints as ff instead of a
				// sign-extended int.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
