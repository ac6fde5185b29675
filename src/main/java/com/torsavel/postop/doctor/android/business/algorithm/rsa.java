/*
 * Encrypts bytes with an RSA public key given as base64 text of an X.509 key, using PKCS#1 v1.5
 * padding.
 */
package com.torsavel.postop.doctor.android.business.algorithm;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class rsa {

	/**
	 * 用公钥加密
	 *
	 * @param data 明文
	 * @param key  BASE64编码的公钥（X.509）
	 */
	public static byte[] encryptByPublicKey(byte[] data, String key) throws Exception {
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(base64.decryptBASE64(key)));
		// With PKCS1 padding one doFinal takes at most the key size in bytes minus 11, so a
		// 2048-bit key accepts up to 245 bytes; longer data throws.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}
}
