package com.tormedex.reader.core;

/**
 * 一条笔记（导出书摘用）
 */
public class NoteRecord {
	public int noteId;
	public String chapterName;
	public String chapterId;
	public String paragraph;
	public String content;
	public String noteTime;
	public String comment;
}
