/*
 * Keeps two process-wide, per-book maps in static fields: the next check time and a new-read flag.
 * All access goes through static get and set methods keyed by book id. An empty or null id is
 * ignored on set and answered with a fixed default on get.
 */
package com.tormedex.bean;

import android.text.TextUtils;

import java.util.HashMap;

public class BeanShelfBooks {
    // 检查间隔：一小时（毫秒）
    public static final long CHECK_TIME_DIV = 60 * 60 * 1000;
    private static HashMap<String, Long> nextCheckTime = new HashMap<String, Long>();
    private static HashMap<String, Boolean> isNewReadFlag = new HashMap<String, Boolean>();

    /**
     * 获取图书的新读标记
     *
     * @param bookId
     * @return true / false
     */
    public static Boolean isNewReadGet(String bookId) {

        if (TextUtils.isEmpty(bookId)) {
            return false;
        }

        if (isNewReadFlag.containsKey(bookId))
            return (boolean) isNewReadFlag.get(bookId);
        else
            return false;


    }

    /**
     * 设置图书的新读标记
     */
    public static void isNewReadSet(String bookId, Boolean flag) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        isNewReadFlag.put(bookId, flag);
    }

    /*
     * 清空图书下次更新时间
     */
    public static void nextCheckTimeClear() {
        nextCheckTime.clear();
    }


    /*
     * 获取图书下次更新时间
     */
    public static long nextCheckTimeGet(String bookId) {

        if (TextUtils.isEmpty(bookId)) {
            return Long.MAX_VALUE;
        }


        // A book that was never recorded returns 0, while an empty id returns Long.MAX_VALUE
        // above, so unknown books get the earliest time and calls without an id get the latest.
        if (nextCheckTime.containsKey(bookId))
            return nextCheckTime.get(bookId);
        else
            return 0;

    }

    /*
     * 设置图书下次更新时间
     */

    public static void nextCheckTimeSet(String bookId, Long time) {
        if (TextUtils.isEmpty(bookId)) {
            return;
        }

        nextCheckTime.put(bookId, time);
    }

}
