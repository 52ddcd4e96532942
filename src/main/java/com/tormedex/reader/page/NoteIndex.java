package com.tormedex.reader.page;

/**
 * 笔记id 到书摘缓存文件中位置的映射
 */
public class NoteIndex {
	public int noteId;
	public long start;
	public long end;
}
