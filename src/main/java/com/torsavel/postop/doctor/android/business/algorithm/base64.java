package com.torsavel.postop.doctor.android.business.algorithm;

import android.util.Base64;

import java.io.IOException;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class base64 {
	
	/**
	 * BASE64解码
	 */
	public static byte[] decryptBASE64(String key) throws Exception {
		// Base64.DEFAULT decoding throws IllegalArgumentException on malformed input rather than
		// returning null.
		return Base64.decode(key, Base64.DEFAULT);
	}

	/**
	 * BASE64编码
	 */
	public static String encryptBASE64(byte[] key) throws Exception {
		// Base64.DEFAULT breaks the output into 76-character lines and ends it with a newline.
		return Base64.encodeToString(key, Base64.DEFAULT);
	}

	/**
	 * 使用sun实现的BASE64编码
	 */
	public static String sunEncryptBASE64(byte[] key) {
		return new BASE64Encoder().encode(key);
	}

	/**
	 * 使用sun实现的BASE64解码，失败时返回null
	 */
	public static byte[] sunDecryptBASE64(String key) {
		byte[] bs;
		try {
			// Any IOException from decodeBuffer yields null, so callers must check for null.
			bs = new BASE64Decoder().decodeBuffer(key);
		} catch (IOException e) {
			e.printStackTrace();
			bs = null;
		}
		return bs;
	}
}
