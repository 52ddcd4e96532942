package com.tormedex.reader.page2;

/**
 * 书签位置：章节id和章节内偏移
 */
public class BookmarkPosition {
	public String chapterId;
	public long offset;
}
