/*
 * Treats text as GBK: bytes up to 0x7F are one byte, others two, with no header, and alignToChar
 * nudges the position onto a character start.
 */
package com.tormedex.reader.util;

import com.tormedex.reader.core.BookReader;

public class GbkCodec implements CharsetCodec {

	@Override
	public String getCharsetName() {
		return "gbk";
	}

	@Override
	public int byteLength(int c) {
		if (c <= 0x7F)
			return 1;
		else
			return 2;
	}

	@Override
	public int headerLength(BookReader br) {
		// GBK does not need BOM
		return 0;
	}

	@Override
	public int alignToChar(BookReader br) {
		long start = br.getPosition();

		byte[] buf = new byte[2048];
		int N = br.read(buf);

		if (N < 2) {
			br.seek(start);
			return 0;
		}

		byte[] data = new byte[N];
		System.arraycopy(buf, 0, data, 0, data.length);

		// The parity of the first ASCII byte's index in up to 2048 bytes decides: ASCII at index 3
		// means start is mid-character, so it seeks start+1 and returns 1; none found leaves 0.
		int flag = 0;
		for (int i = 0; i < data.length - 1; i++) {
			if (0 < data[i] && data[i] < 128) {
				flag = i;
				break;
			}
		}

		if (flag % 2 == 0) {
			br.seek(start);
			return 0;
		}
		br.seek(start + 1);
		return 1;
	}

}
