package com.fentenix.interfaces.Cryptor;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A fresh 128-bit AES key per request encrypts the body (AES/ECB/PKCS5Padding); the key itself is
 * encrypted with the server's RSA public key from RSAConfig (RSA/ECB/PKCS1Padding).
 */
public class ABSCryptor implements Cryptor {

	@Override
	public Map<String, String> encrypt(String plain) throws Exception {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);

		Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		byte[] data = aes.doFinal(plain.getBytes("UTF-8"));

		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.ENCRYPT_MODE, RSAConfig.instance().getPublicKey());
		byte[] wrapped = rsa.doFinal(key);

		Map<String, String> result = new HashMap<String, String>();
		result.put(AES_DATA, Base64.encodeToString(data, Base64.NO_WRAP));
		result.put(RSA_DATA, Base64.encodeToString(wrapped, Base64.NO_WRAP));
		return result;
	}
}
