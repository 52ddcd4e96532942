package com.fentenix.device.crypto;

import java.security.MessageDigest;

/** MD5 digests as lower-case hex. */
public final class MD5Helper {
	/** The 32-character hex MD5 of the UTF-8 text; "" on failure. */
	public static String encode32(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
