package com.tormedex.reader.core;

/**
 * 书中一个章节文件：id、标题和字节长度
 */
public class BookmarkInfo {
	public String chapterId;
	public String title;
	public long length;
}
