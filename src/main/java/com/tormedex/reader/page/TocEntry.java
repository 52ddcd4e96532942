package com.tormedex.reader.page;

/**
 * 目录项：章节源文件、标题和提取后的字节长度
 */
public class TocEntry {
	public String src;
	public String label;
	public long offset;
}
