package com.tormedex.reader.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 笔记库。列顺序固定（NoteCache 按序号读取）：0 id, 1 段落, 2 内容, 3 类型(1 下划线 2 高亮),
 * 4 书籍路径, 5 章节名, 6 章节id, 7 章节序号, 8 编码, 9 书长度, 10/11 起止偏移, 12 length,
 * 13 时间, 14 批注。
 */
public class NoteDb extends SQLiteOpenHelper {
	static final String TABLE = "note";

	public NoteDb(Context context) {
		super(context, "reader_note.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, paragraph TEXT, content TEXT,"
				+ " type INTEGER, book_path TEXT, chapter_name TEXT, chapter_id TEXT, chapter_index INTEGER,"
				+ " charset TEXT, total_length INTEGER, start_pos INTEGER, end_pos INTEGER, length INTEGER,"
				+ " time TEXT, remark TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insertNote(ContentValues values) {
		return getWritableDatabase().insert(TABLE, null, values);
	}

	/** 该书 [start, end) 范围内的笔记 */
	public Cursor getNoteByPositionFromDB(String bookPath, long start, long end) {
		return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE
				+ " WHERE book_path = ? AND start_pos < ? AND end_pos > ? ORDER BY start_pos",
				new String[] { bookPath, String.valueOf(end), String.valueOf(start) });
	}

	public Cursor getNoteLastModifyFromDB() {
		return getReadableDatabase().rawQuery("SELECT time FROM " + TABLE + " ORDER BY time DESC LIMIT 1", null);
	}

	public Cursor getAllNoteFromDB() {
		return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE, null);
	}

	/** 按章节、再按段落排序，同章同段的笔记相邻 */
	@SuppressWarnings("unchecked")
	public void changeOreder(List list) {
		Collections.sort((List<NoteRecord>) list, new Comparator<NoteRecord>() {
			@Override
			public int compare(NoteRecord a, NoteRecord b) {
				int c = String.valueOf(a.chapterId).compareTo(String.valueOf(b.chapterId));
				return c != 0 ? c : String.valueOf(a.paragraph).compareTo(String.valueOf(b.paragraph));
			}
		});
	}
}
