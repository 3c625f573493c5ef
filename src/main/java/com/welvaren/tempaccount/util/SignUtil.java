/*
 * Computes the MD5 of a string's UTF-8 bytes as lowercase hex.
 */
package com.welvaren.tempaccount.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtil {

	/** 文本的 MD5，十六进制 */
	public static String sign(String text) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(
					text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the value non-negative, and %032x puts back leading zeros, so the
			// result is always 32 hex digits.
			return String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
