package com.tormedex.reader.core;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.reader.util.AkLogger;
import com.tormedex.util.CatelogDao;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 阅读器的存储服务：保存笔记和阅读进度。
 */
public class BookService {
	private final Context context;
	/** 正在阅读的章节，保存进度时写回 */
	public CatelogInfo catelogInfo;

	public BookService(Context context) {
		this.context = context;
	}

	/**
	 * 保存一条划线笔记，返回 {笔记id, 起点, 终点, 文本}；失败返回 null。
	 */
	@SuppressWarnings("rawtypes")
	public String[] addNoteByPosition(BookReader bookReader, String charset, String chapterId, String text,
			String bookPath, long start, long end, int type, long totalLength, int chapterIndex, String path,
			AkReaderView readerView, List chapters) {
		String chapterName = chapterId;
		if (chapters != null && chapterIndex >= 0 && chapterIndex < chapters.size()) {
			chapterName = ((BookmarkInfo) chapters.get(chapterIndex)).title;
		}
		// 选中文字所在的段落：向前、向后各读到换行或章节标记为止
		long position = bookReader.getPosition();
		byte[] before = new byte[(int) Math.min(start, 4096)];
		bookReader.seek(start - before.length);
		bookReader.read(before);
		byte[] after = new byte[(int) (end - start) + 4096];
		bookReader.seek(start);
		int count = Math.max(0, bookReader.read(after));
		bookReader.seek(position);
		String[] lines = new String(before, Charset.forName(charset)).split("[\r\n\u0005]", -1);
		String paragraph = lines[lines.length - 1] + new String(after, 0, count, Charset.forName(charset)).split("[\r\n\u0005]", 2)[0];
		ContentValues values = new ContentValues();
		values.put("paragraph", paragraph);
		values.put("content", text);
		values.put("type", type);
		values.put("book_path", bookPath);
		values.put("chapter_name", chapterName);
		values.put("chapter_id", chapterId);
		values.put("chapter_index", chapterIndex);
		values.put("charset", charset);
		values.put("total_length", totalLength);
		values.put("start_pos", start);
		values.put("end_pos", end);
		values.put("length", end - start);
		values.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		long id = readerView.noteDb.insertNote(values);
		if (id < 0) {
			return null;
		}
		return new String[] { String.valueOf(id), String.valueOf(start), String.valueOf(end), text };
	}

	/**
	 * 保存阅读进度（章节的阅读位置和书的当前章节），成功返回 0 或以上。
	 */
	public int saveDocument(BookRecord record, boolean auto) {
		if (record == null || catelogInfo == null) {
			return -1;
		}
		BookInfo bookInfo = CatelogDao.getBookInfo(context, catelogInfo.bookid);
		if (bookInfo == null) {
			// 书已从本地删除
			return -1;
		}
		catelogInfo.currentPos = record.offset;
		CatelogDao.updateCatelog(context, catelogInfo);
		bookInfo.currentCatelogId = catelogInfo.catelogid;
		CatelogDao.updateBook(context, bookInfo);
		return 0;
	}

	/**
	 * 上传自动书签（服务器接口不在本工程中，只记日志）。
	 */
	public void uploadAutoBookmark(Activity activity, String path) {
		AkLogger.debug("uploadAutoBookmark " + path);
	}
}
