package com.fentenix.utils;

import android.util.Base64;

/** Base64 of the UTF-8 bytes, on one line, as AccountCacheHelper decodes it. */
public class StringEncoder {
	public static String encode(String text) {
		try {
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}
}
