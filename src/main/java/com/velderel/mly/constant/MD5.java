/*
 * Hashes a string's UTF-8 bytes with MD5 and returns uppercase hex, two digits per byte, 32
 * characters in all.
 */
package com.velderel.mly.constant;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * 字符串的MD5，32位大写十六进制（微信签名要大写）
	 */
	public static String MD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0..255, so -1 prints as FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Both checked exceptions are rethrown unchecked, so callers need no try block.
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
