/*
 * Hashes bytes with whichever digest algorithm the caller names; an unknown name makes getInstance
 * throw.
 */
package com.torsavel.postop.doctor.android.business.algorithm;

import java.security.MessageDigest;

public class sha {
	/**
	 * SHA加密
	 */
	public static byte[] encryptSHA(byte[] data, String shaN) throws Exception {

		MessageDigest sha = MessageDigest.getInstance(shaN);
		sha.update(data);
		return sha.digest();

	}

}
