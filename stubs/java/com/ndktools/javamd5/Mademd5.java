package com.ndktools.javamd5;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the outside ndktools-javamd5 library, which no registry serves. It hands on to
 * the JDK's MessageDigest "MD5" and returns the hex digest; MD5Utils lowercases it.
 */
public class Mademd5 {

	public String toMd5(String input) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Digests the decimal text of the number.
	 */
	public String toMd5(int input) {
		return toMd5(String.valueOf(input));
	}
}
