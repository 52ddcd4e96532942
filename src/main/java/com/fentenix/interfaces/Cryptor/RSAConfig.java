package com.fentenix.interfaces.Cryptor;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * The server's RSA public key that the SDK carries, its number and the protocol version. The
 * "encryptkey" field is protocol version (2 chars) + key number (zero-padded) + wrapped AES key.
 */
public class RSAConfig {
	private static RSAConfig instance;

	private static final String PROTOCOL_VER = "01";
	private static final int PUBLIC_KEY_NUM = 1;
	/** X.509 (Base64) RSA-1024 public key of the payment server. */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCXYU0T5SyMrU+YsUWOTCmai3KslD3NGTHaikI6p2Q89Yj5FtPUPpVg3qe6EIIuvGB2xrA3QGK1zu6VGFJgOLnuT+ZIFnTsJE/ujCwM63YC+Lugh87fik0afFh9uB4cnmtr3FrBERLbw6QOmvJ/AcLeCTUPs3Hir7PtUaoUxvS1qQIDAQAB";

	private PublicKey publicKey;

	public static synchronized RSAConfig instance() {
		if (instance == null) {
			instance = new RSAConfig();
		}
		return instance;
	}

	public String getProtocolVer() {
		return PROTOCOL_VER;
	}

	/** The key number, left-padded with zeros to the given width. */
	public String getPublicKeyNum(int width) {
		StringBuilder num = new StringBuilder(String.valueOf(PUBLIC_KEY_NUM));
		while (num.length() < width) {
			num.insert(0, '0');
		}
		return num.toString();
	}

	public synchronized PublicKey getPublicKey() throws Exception {
		if (publicKey == null) {
			byte[] encoded = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
		}
		return publicKey;
	}
}
