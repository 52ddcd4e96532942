package com.tormedex.reader.util;

import com.tormedex.reader.core.BookReader;

/**
 * 文本编码：字符的字节长度、文件头（BOM）和字符边界对齐
 */
public interface CharsetCodec {

	String getCharsetName();

	int byteLength(int c);

	/** 读过文件开头的 BOM，返回其长度 */
	int headerLength(BookReader br);

	/** 跳到下一个字符边界，返回跳过的字节数 */
	int alignToChar(BookReader br);
}
