/*
 * Keeps two in-memory maps keyed by book id: whether the newest chapter has been read and when the
 * next update check is due. The state lives in static fields shared by every caller and lasts only
 * while the process runs. Getters treat an empty id and an unknown id as fixed defaults instead of
 * failing.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import java.util.HashMap;

/*
 * 记录各书是否读过最新章节及下一次检查更新的时间
 */

public class BookLatestChapterUpload {

	// 是否阅读过最新章节。key ->bookId,value -> 是否已读
	private static HashMap isNewReadFlag = new HashMap();

	//key -> bookid,value 下一次检查时间
	private static HashMap nextCheckTime = new HashMap();

	// 两次检查间隔时间
	public static final long CHECK_TIME_DIV = 3600000l;

	/**
	 * A null or empty id, or one never set, reads as false.
	 */
	public static Boolean isNewReadGet(String bookId) {
		if (TextUtils.isEmpty(bookId))
			return false;
		if (isNewReadFlag.containsKey(bookId))
			return ((Boolean) isNewReadFlag.get(bookId)).booleanValue();
		return false;
	}


	/**
	 * A null or empty id is ignored; a repeated id overwrites the earlier flag.
	 */
	public static void isNewReadSet(String bookId, Boolean flag) {
		if (TextUtils.isEmpty(bookId))
			return;
		isNewReadFlag.put(bookId, flag);
	}

	/**
	 * Empties the check-time map only; read flags remain.
	 */
	public static void nextCheckTimeClear() {
		nextCheckTime.clear();
	}

	/* 
	 * @param bookid
	 * @return timestamp 如果bookid为空，返回最大long值；未记录则返回0
	 */
	public static long nextCheckTimeGet(String bookId) {
		// An empty id gives Long.MAX_VALUE, a time no clock reaches, while an unrecorded id gives
		// 0, a time any current timestamp is at or past.
		if (TextUtils.isEmpty(bookId))
			return Long.MAX_VALUE;
		if (nextCheckTime.containsKey(bookId))
			return (Long) nextCheckTime.get(bookId);
		else
			return 0l;
	}

	/**
	 * A null or empty id is ignored; a repeated id replaces the earlier timestamp.
	 */
	public static void nextCheckTimeSet(String bookId, Long timestamp) {
		if (TextUtils.isEmpty(bookId))
			return;
		nextCheckTime.put(bookId, timestamp);
	}


}
