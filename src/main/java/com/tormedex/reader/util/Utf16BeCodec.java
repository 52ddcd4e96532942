package com.tormedex.reader.util;

import com.tormedex.reader.core.BookReader;

public class Utf16BeCodec implements CharsetCodec {

	@Override
	public String getCharsetName() {
		return "UTF-16BE";
	}

	@Override
	public int byteLength(int c) {
		return 2;
	}

	@Override
	public int headerLength(BookReader br) {
		// Always positions after a two-byte BOM, whatever the content.
		br.seek(2);
		return 2;
	}

	@Override
	public int alignToChar(BookReader br) {
		// An odd position falls inside a code unit; move on to the next one.
		if (br.getPosition() % 2 != 0) {
			br.seek(br.getPosition() + 1);
			return 1;
		}
		return 0;
	}

}
