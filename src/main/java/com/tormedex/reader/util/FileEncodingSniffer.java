/*
 * Guesses a text file's encoding: a byte-order mark picks UTF-16LE, UTF-16BE or UTF-8, otherwise a
 * byte scan from the start returns UTF-8 only if it meets a well-formed three-byte sequence before
 * any byte that rules UTF-8 out. Everything else, including an empty or unreadable file, gives
 * GBK.
 */
package com.tormedex.reader.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileEncodingSniffer {

	/**
	 * 查询文件编码
	 * 
	 * @param file
	 *            文件
	 * @return String 编码名
	 */
	public static String sniffEncoding(File file) {
		String sniffEncoding = "GBK";
		boolean isUTF8 = false;
		BufferedInputStream bin = null;
		try {
			bin = new BufferedInputStream(new FileInputStream(file));

			// read first 3 bytes
			byte[] buffer = new byte[3];
			// The mark lets reset rewind to offset 0 so the scan sees the first bytes again.
			bin.mark(100);
			if (bin.read(buffer, 0, 3) == -1) {
				return sniffEncoding;
			}
			if (buffer[0] == (byte) 0xff && buffer[1] == (byte) 0xfe) {
				sniffEncoding = "UTF-16LE";
				// isUTF8 only records that a mark was found, so the scan is skipped for the UTF-16
				// cases as well.
				isUTF8 = true;
			} else if (buffer[0] == (byte) 0xfe && buffer[1] == (byte) 0xff) {
				sniffEncoding = "UTF-16BE";
				isUTF8 = true;
			} else if (buffer[0] == (byte) 0xEF && buffer[1] == (byte) 0xBB
					&& buffer[2] == (byte) 0xBF) {
				sniffEncoding = "UTF-8";
				isUTF8 = true;
			}

			bin.reset();
			if (!isUTF8)
				while (true) {
					int ch = bin.read();
					if (ch == -1)
						break;
					// Lead bytes of four-byte sequences and above end the scan, leaving GBK.
					if (ch >= 0xF0)
						break;

					if (0x80 <= ch && ch <= 0xBF) // continuation byte without a lead byte
						break;
					// A valid two-byte pair neither sets UTF-8 nor stops the scan; a read of -1
					// fails the range test and breaks.
					if (0xC0 <= ch && ch <= 0xDF) {
						// 2 bytes: keep scanning while the sequence is valid
						ch = bin.read();
						if (ch < 0x80 || ch > 0xBF)
							break;
					} else if (0xE0 <= ch && ch <= 0xEF) {
						// 3 bytes
						ch = bin.read();
						if (0x80 <= ch && ch <= 0xBF) {
							ch = bin.read();
							if (0x80 <= ch && ch <= 0xBF)
								sniffEncoding = "UTF-8";
						}
						// The scan stops at the first three-byte lead, valid or not, so only that
						// one sequence decides.
						break;
					}
				}
		} catch (Exception e) {
			AkLogger.logException(e);
		} finally {
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException ignored) {
				}
			}
		}
		return sniffEncoding;
	}

}
