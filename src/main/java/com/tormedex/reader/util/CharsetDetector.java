/*
 * Chooses a CharsetCodec for a book by sniffing its encoding through FileEncodingSniffer, mapping
 * the name case-insensitively to a UTF-8, UTF-16LE or UTF-16BE codec and falling back to GBK for
 * any other name.
 */
package com.tormedex.reader.util;

import java.io.File;

public class CharsetDetector {
	private static CharsetDetector instance = null;

	public static CharsetDetector getInstance() {
		if (instance == null)
			instance = new CharsetDetector();
		return instance;
	}

	public CharsetCodec codecFor(String charset) {
		charset = charset.toLowerCase();
		if (charset.startsWith("utf-8"))
			return new Utf8Codec();
		if (charset.equals("utf-16le"))
			return new Utf16LeCodec();
		if (charset.equals("utf-16be"))
			return new Utf16BeCodec();
		else
			return new GbkCodec();
	}

	public String detectFileCharset(File f) {
		if (f == null || !f.exists()) {
			// A null or missing file gives null here, not a default charset.
			return null;
		}

		try {
			return FileEncodingSniffer.sniffEncoding(f);
		} catch (Exception e) {
			AkLogger.logException(e);
		}

		return "utf-8";
	}

	public CharsetCodec detectPathCharset(String path) {
		String charset = "utf-8";

		// For a .kls path the sniffed file is list.kf2 inside it; .kls/ and .akepub paths skip
		// sniffing and get UTF-8.
		if (path.endsWith(".kls")) {
			path = path + "/list.kf2";
		} else if (path.endsWith(".kls/")) {
			return codecFor(charset);
		} else if (path.endsWith(".akepub")) {
			return codecFor(charset);
		}

		try {
			charset = FileEncodingSniffer.sniffEncoding(new File(path));
		} catch (Exception e) {
			AkLogger.logException(e);
		}

		CharsetCodec codec = codecFor(charset);

		return codec;
	}
}
