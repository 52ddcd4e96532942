package com.fentenix.interfaces.Cryptor;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes a password before it goes into a request body: AES/ECB/PKCS5Padding under the SDK's
 * password key, Base64. The same password always gives the same text.
 */
public class AesKeyCryptor {
	private static final String PWD_KEY = "f2929b57b0d281e271b47312a1090b87";

	public static String encodePwd(String password) {
		if (password == null) {
			return null;
		}
		try {
			Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(PWD_KEY), "AES"));
			return Base64.encodeToString(aes.doFinal(password.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] hex(String text) {
		byte[] out = new byte[text.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return out;
	}
}
