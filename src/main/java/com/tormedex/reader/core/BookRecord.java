package com.tormedex.reader.core;

/**
 * 书籍记录：页眉显示的章节名、进度文字和保存的阅读位置
 */
public class BookRecord implements Cloneable {
	public String bookId;
	public String bookName;
	public String author;
	public String chapterName;
	public String pageText;
	public String path;
	public String progressText;
	public long offset;
	public float percent;
	public int type;

	public BookRecord(String bookId) {
		this.bookId = bookId;
	}

	public BookRecord copy() throws CloneNotSupportedException {
		return (BookRecord) clone();
	}
}
