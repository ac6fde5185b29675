/*
 * Hashes a whole byte array with MD5 and returns the 16-byte digest.
 */
package com.torsavel.postop.doctor.android.business.algorithm;

import java.security.MessageDigest;

public class md5 {
	public static byte[] encryptMD5(byte[] data) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(data);
		return md5.digest();

	}

}
