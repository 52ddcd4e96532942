/*
 * Base64-encodes strings or byte arrays with Android's default flags, so the output includes line
 * breaks; strings are converted with the platform-default charset.
 */
package com.tormedex.util;

import android.util.Base64;

public class Base64Utils {

    public static String encodeBase64(String input) {
        int flags = 0;

        return new String(Base64.encode(input.getBytes(), flags));
    }

    public static String encodeBase64(byte[] input) {
        return new String(Base64.encode(input, 0));
    }
}
