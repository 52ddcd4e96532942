package com.tormedex.reader.util;

import com.tormedex.reader.core.BookReader;

public class Utf16LeCodec implements CharsetCodec {

	@Override
	public String getCharsetName() {
		return "UTF-16LE";
	}

	@Override
	public int byteLength(int c) {
		return 2;
	}

	@Override
	public int headerLength(BookReader br) {
		br.seek(2);
		return 2;
	}

	@Override
	public int alignToChar(BookReader br) {
		long position = br.getPosition();
		if (position % 2 != 0) {
			br.seek(position + 1);
			return 1;
		}
		return 0;
	}

}
