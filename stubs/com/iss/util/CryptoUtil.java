package com.iss.util;

import java.security.MessageDigest;

/**
 * Stand-in for the com.iss base library's crypto helper (not served on Maven): encrypt gives the
 * MD5 digest of the text's UTF-8 bytes (the app sends it Base64-encoded as a client hash).
 */
public class CryptoUtil {

    public static byte[] encrypt(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
