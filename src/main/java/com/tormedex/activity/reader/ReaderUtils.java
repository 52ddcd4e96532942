package com.tormedex.activity.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.iss.db.IssDBFactory;

import java.io.File;
import java.util.ArrayList;

/**
 * 打开阅读界面
 */
public class ReaderUtils {

	/**
	 * 章节文件已在本地时可直接打开
	 */
	public static boolean allowOpenDirect(BookInfo bookInfo, CatelogInfo catelogInfo) {
		return catelogInfo != null && !TextUtils.isEmpty(catelogInfo.path) && new File(catelogInfo.path).exists();
	}

	public static boolean openBook(Activity activity, CatelogInfo catelogInfo, long pos) {
		return openBook(activity, catelogInfo, pos, 0);
	}

	/**
	 * 在 pos（字节偏移，负数从头开始）处打开章节文件；文件不在时返回 false。
	 */
	public static boolean openBook(Activity activity, CatelogInfo catelogInfo, long pos, int flag) {
		if (activity == null || !allowOpenDirect(null, catelogInfo)) {
			return false;
		}
		Intent intent = new Intent(activity, ReaderActivity.class);
		intent.putExtra("bookId", catelogInfo.bookid);
		intent.putExtra("catelogId", catelogInfo.catelogid);
		intent.putExtra("pos", pos);
		intent.putExtra("flag", flag);
		activity.startActivity(intent);
		return true;
	}

	private static Uri bookMarkUri() {
		return Uri.parse("content://" + IssDBFactory.getInstance().getConfig().getAuthority() + "/"
				+ IssDBFactory.getTableName(BookMark.class));
	}

	public static void saveBookMark(Context context, BookMark mark) {
		context.getContentResolver().insert(bookMarkUri(), mark.beanToValues());
	}

	/** 书的书签，新加的在前 */
	public static ArrayList<BookMark> getBookMarks(Context context, String bookId) {
		ArrayList<BookMark> marks = new ArrayList<BookMark>();
		Cursor cursor = context.getContentResolver().query(bookMarkUri(), null, "bookId=?", new String[] { bookId },
				"_id DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				marks.add(new BookMark().cursorToBean(cursor));
			}
			cursor.close();
		}
		return marks;
	}

	/**
	 * 阅读引导遮罩是否已读过
	 */
	public static boolean readMask(Context context, String key) {
		return context.getSharedPreferences("reader", Context.MODE_PRIVATE).getBoolean("mask." + key, true);
	}
}
