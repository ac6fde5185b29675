/*
 * Hashes a string's UTF-8 bytes with MD5 and renders digests as hex; FileTool reuses toHex for
 * file digests.
 */
package com.torsavel.postop.sdk.android.tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 类名称：MD5Tool
 * 类描述：MD5 of a string's UTF-8 bytes, as 32 lower-case hex digits.
 */
public class MD5Tool {
	public static String getMD5(String str) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			// Every Java platform must support both MD5 and UTF-8, so this path is not expected to
			// run.
			throw new IllegalStateException(e);
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// b & 0xff drops sign extension, so byte -1 prints as ff, and %02x pads 10 to 0a.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
