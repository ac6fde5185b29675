/*
 * Wraps Android's Base64 with the DEFAULT flag, which wraps output at 76 characters and adds a
 * trailing newline. The sun-named pair trims that newline on encode and returns null on malformed
 * input instead of throwing.
 */
package com.torsavel.postop.doctor.android.business.algorithm;

import android.util.Base64;

public class base64 {
	
	/**
	 * BASE64解码
	 */
	public static byte[] decryptBASE64(String key) throws Exception {
		return Base64.decode(key, Base64.DEFAULT);
	}

	/**
	 * BASE64编码
	 */
	public static String encryptBASE64(byte[] key) throws Exception {
		return Base64.encodeToString(key, Base64.DEFAULT);
	}

	/**
	 * 使用sun实现的BASE64编码（sun.misc 已不在，同样按76字符换行、末尾不带换行）
	 */
	public static String sunEncryptBASE64(byte[] key) {
		// trim() removes only the trailing newline that DEFAULT appends, so line breaks inside
		// long output stay.
		return Base64.encodeToString(key, Base64.DEFAULT).trim();
	}

	/**
	 * 使用sun实现的BASE64解码，失败时返回null
	 */
	public static byte[] sunDecryptBASE64(String key) {
		byte[] bs;
		try {
			// Malformed input yields null, so callers must check for null.
			bs = Base64.decode(key, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			bs = null;
		}
		return bs;
	}
}
