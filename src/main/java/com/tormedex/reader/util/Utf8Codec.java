/*
 * Handles UTF-8 positions: byteLength sizes code points below 0x10000, headerLength skips a
 * byte-order mark at offset 0, and alignToChar steps past continuation bytes.
 */
package com.tormedex.reader.util;

import com.tormedex.reader.core.BookReader;

public class Utf8Codec implements CharsetCodec {

	@Override
	public String getCharsetName() {
		return "utf-8";
	}

	@Override
	public int byteLength(int c) {
		if (c <= 0x7F) {
			return 1;
		} else if (0x80 <= c && c <= 0x7ff) {
			return 2;
		} else if (0x800 <= c && c <= 0xffff) {
			return 3;
		} else {
			return 1;
		}
	}

	@Override
	public int headerLength(BookReader br) {
		byte[] buf = new byte[3];
		long r = br.getPosition();
		if (r > 0) {
			return 0;
		}
		int N = br.read(buf);
		if (N <= 0)
			return 0;
		if (-17 == buf[0] && -69 == buf[1] && -65 == buf[2])
			return 3;
		br.seek(0);
		return 0;
	}

	@Override
	public int alignToChar(BookReader br) {
		long start = br.getPosition();

		int c = br.readByte();
		if (!(c >= 0x80 && c <= 0xBF)) {
			br.seek(start);
			return 0;
		} else {
			c = br.readByte();
			if (c >= 0x80 && c <= 0xBF) {
				// The position stays after both continuation bytes, so starting on the second byte
				// of a three-byte character lands on the next one.
				return 2;
			} else {
				br.seek(start + 1);
				return 1;
			}
		}
	}

}
