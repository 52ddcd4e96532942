package com.tormedex.reader.core;

/**
 * 阅读进度：书籍路径中的字节偏移和所在章节
 */
public class BookProgress implements Cloneable {
	public String path;
	public String bookId;
	public String chapterName;
	public String chapterId;
	public String pageText;
	public int chapterIndex;
	public int type;
	public long offset;
	public long totalLength;
	public long time;
	public long chapterOffset;

	public BookProgress(String path, int chapterIndex, String chapterName, String pageText, long time) {
		this.path = path;
		this.bookId = path;
		this.chapterIndex = chapterIndex;
		this.chapterName = chapterName;
		this.pageText = pageText;
		this.time = time;
	}

	public BookProgress copy() throws CloneNotSupportedException {
		return (BookProgress) clone();
	}
}
