package com.tormedex.reader.page;

import java.util.ArrayList;
import java.util.List;

/**
 * EPUB 目录：书名、作者和目录项
 */
public class BookToc {
	public String title = "";
	public String author = "";
	public List<TocEntry> entries = new ArrayList<TocEntry>();
}
