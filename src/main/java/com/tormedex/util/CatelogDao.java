package com.tormedex.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.tormedex.activity.reader.BookMark;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.ChannelTypeResBeanInfo;
import com.tormedex.bean.ChapterErrorBeanInfo;
import com.tormedex.bean.HttpCacheInfo;
import com.tormedex.database.ShuguiProvider;
import com.iss.bean.BaseBean;
import com.iss.db.IssDBFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The app's data access: books, chapters, bookmarks, channels, chapter error reports and the
 * HTTP reply cache, all through ShuguiProvider. A save writes only the fields the bean holds:
 * it updates the row with the bean's keys, or inserts one when there is none. Chapters keep the
 * order they were inserted in.
 */
public class CatelogDao {

    private static final String CHAPTER = "bookid=? AND catelogid=?";

    private static String authority;

    /** content://(ShuguiProvider's authority)/(table), the authority as the manifest declares it. */
    private static Uri uri(Context ctx, Class<?> table) {
        if (authority == null) {
            authority = "tormedex." + AppUtils.getPackageName(ctx);
            try {
                for (ProviderInfo p : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                        PackageManager.GET_PROVIDERS).providers) {
                    if (p.name.equals(ShuguiProvider.class.getName())) {
                        authority = p.authority;
                    }
                }
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
        return Uri.parse("content://" + authority + "/" + IssDBFactory.getTableName(table));
    }

    private static <T extends BaseBean> ArrayList<T> query(Context ctx, Class<T> table, String selection,
                                                           String[] args, String order, int limit) {
        ArrayList<T> list = new ArrayList<T>();
        Cursor cursor = ctx.getContentResolver().query(uri(ctx, table), null, selection, args,
                order == null ? "_id" : order);
        if (cursor == null) {
            return list;
        }
        try {
            while ((limit < 0 || list.size() < limit) && cursor.moveToNext()) {
                T bean = table.newInstance();
                bean.cursorToBean(cursor);
                list.add(bean);
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static <T extends BaseBean> T first(Context ctx, Class<T> table, String selection, String... args) {
        ArrayList<T> list = query(ctx, table, selection, args, null, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    private static void save(Context ctx, BaseBean bean, String selection, String... args) {
        ContentValues values = bean.beanToValues();
        if (ctx.getContentResolver().update(uri(ctx, bean.getClass()), values, selection, args) == 0) {
            ctx.getContentResolver().insert(uri(ctx, bean.getClass()), values);
        }
    }

    // ---- books

    public static BookInfo getBookInfo(Context ctx, String bookId) {
        return first(ctx, BookInfo.class, "bookid=?", bookId);
    }

    public static BookInfo findBook(Context ctx, String bookId) {
        return getBookInfo(ctx, bookId);
    }

    public static BookInfo getBook(Context ctx, String bookId) {
        return getBookInfo(ctx, bookId);
    }

    public static BookInfo findBookById(Context ctx, String bookId) {
        return getBookInfo(ctx, bookId);
    }

    public static void saveBookInfo(Context ctx, BookInfo book) {
        save(ctx, book, "bookid=?", book.bookid);
    }

    public static void saveBook(Context ctx, BookInfo book) {
        saveBookInfo(ctx, book);
    }

    public static void insertBook(Context ctx, BookInfo book) {
        saveBookInfo(ctx, book);
    }

    public static void updateBook(Context ctx, BookInfo book) {
        saveBookInfo(ctx, book);
    }

    public static void deleteBook(Context ctx, BookInfo book) {
        ctx.getContentResolver().delete(uri(ctx, BookInfo.class), "bookid=?", new String[]{book.bookid});
    }

    public static ArrayList<BookInfo> getBooks(Context ctx) {
        return query(ctx, BookInfo.class, null, null, null, -1);
    }

    public static List<BookInfo> getBookList(Context ctx) {
        return getBooks(ctx);
    }

    // ---- chapters

    public static CatelogInfo getCatelogInfo(Context ctx, String bookId, String chapterId) {
        return first(ctx, CatelogInfo.class, CHAPTER, bookId, chapterId);
    }

    public static CatelogInfo getCatelog(Context ctx, String bookId, String chapterId) {
        return getCatelogInfo(ctx, bookId, chapterId);
    }

    public static CatelogInfo findCatelog(Context ctx, String bookId, String chapterId) {
        return getCatelogInfo(ctx, bookId, chapterId);
    }

    /** The chapter the book was last read at, else its first chapter. */
    public static CatelogInfo getCatelogInfo(Context ctx, String bookId) {
        BookInfo book = getBookInfo(ctx, bookId);
        CatelogInfo current = book == null ? null : getCatelogInfo(ctx, bookId, book.currentCatelogId);
        return current != null ? current : getFirstCatelog(ctx, bookId);
    }

    public static CatelogInfo getFirstCatelog(Context ctx, String bookId) {
        return first(ctx, CatelogInfo.class, "bookid=?", bookId);
    }

    public static CatelogInfo findCatelogOfBook(Context ctx, String bookId) {
        return getFirstCatelog(ctx, bookId);
    }

    public static CatelogInfo getBookCatelog(Context ctx, String bookId) {
        return getFirstCatelog(ctx, bookId);
    }

    public static CatelogInfo getLastCatelog(Context ctx, String bookId) {
        ArrayList<CatelogInfo> list = query(ctx, CatelogInfo.class, "bookid=?", new String[]{bookId}, "_id DESC", 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public static void saveCatelogInfo(Context ctx, CatelogInfo catelog) {
        save(ctx, catelog, CHAPTER, catelog.bookid, catelog.catelogid);
    }

    public static void saveCatelog(Context ctx, CatelogInfo catelog) {
        saveCatelogInfo(ctx, catelog);
    }

    public static void updateCatelog(Context ctx, CatelogInfo catelog) {
        saveCatelogInfo(ctx, catelog);
    }

    /** Writes the bean's fields (other than the keys) to every chapter of its book. */
    public static void updateBookCatelogs(Context ctx, CatelogInfo catelog) {
        ContentValues values = catelog.beanToValues();
        values.remove("catelogid");
        ctx.getContentResolver().update(uri(ctx, CatelogInfo.class), values, "bookid=?", new String[]{catelog.bookid});
    }

    public static void insertCatelogs(Context ctx, List<CatelogInfo> catelogs) {
        ContentValues[] values = new ContentValues[catelogs.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = catelogs.get(i).beanToValues();
        }
        bulkInsertCatelogs(ctx, values);
    }

    public static void bulkInsertCatelogs(Context ctx, ContentValues[] values) {
        ctx.getContentResolver().bulkInsert(uri(ctx, CatelogInfo.class), values);
    }

    public static void deleteBookCatelog(Context ctx, String bookId) {
        ctx.getContentResolver().delete(uri(ctx, CatelogInfo.class), "bookid=?", new String[]{bookId});
    }

    public static HashMap<String, CatelogInfo> getCatelogMap(Context ctx, String bookId) {
        HashMap<String, CatelogInfo> map = new HashMap<String, CatelogInfo>();
        for (CatelogInfo c : query(ctx, CatelogInfo.class, "bookid=?", new String[]{bookId}, null, -1)) {
            map.put(c.catelogid, c);
        }
        return map;
    }

    /** Up to count chapters of the chapter's book from it on (itself first when inclusive). */
    private static ArrayList<CatelogInfo> from(Context ctx, CatelogInfo catelog, String filter, int count,
                                               boolean inclusive, boolean backwards) {
        String id = "(SELECT _id FROM CatelogInfo WHERE " + CHAPTER + ")";
        String selection = "bookid=? AND _id " + (backwards ? "<" : inclusive ? ">=" : ">") + " " + id
                + (filter == null ? "" : " AND " + filter);
        return query(ctx, CatelogInfo.class, selection, new String[]{catelog.bookid, catelog.bookid, catelog.catelogid},
                backwards ? "_id DESC" : "_id", count);
    }

    public static CatelogInfo getNextCatelog(Context ctx, CatelogInfo catelog) {
        ArrayList<CatelogInfo> list = from(ctx, catelog, null, 1, false, false);
        return list.isEmpty() ? null : list.get(0);
    }

    public static CatelogInfo getPrevCatelog(Context ctx, CatelogInfo catelog) {
        ArrayList<CatelogInfo> list = from(ctx, catelog, null, 1, false, true);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The count chapters after the chapter. */
    public static ArrayList<CatelogInfo> getNextChapters(Context ctx, CatelogInfo catelog, int count) {
        return from(ctx, catelog, null, count, false, false);
    }

    public static ArrayList<CatelogInfo> getChapters(Context ctx, CatelogInfo catelog, int count, boolean inclusive) {
        return from(ctx, catelog, null, count, inclusive, false);
    }

    public static ArrayList<CatelogInfo> getChaptersFrom(Context ctx, CatelogInfo catelog, Integer count) {
        return getChapters(ctx, catelog, count, true);
    }

    public static ArrayList<CatelogInfo> getChapterList(Context ctx, CatelogInfo catelog, int count) {
        return getChapters(ctx, catelog, count, true);
    }

    /** Chapters after the chapter whose text is not here yet. */
    public static ArrayList<CatelogInfo> getCatelogsToDownload(Context ctx, CatelogInfo catelog, int limit) {
        return from(ctx, catelog, "(isdownload IS NULL OR isdownload<>'0')", limit, false, false);
    }

    /** Charged chapters after the chapter that are not paid yet. */
    public static ArrayList<CatelogInfo> getCatelogsToPay(Context ctx, CatelogInfo catelog, int limit) {
        return from(ctx, catelog, "(ispay IS NULL OR ispay<>'1') AND (isalreadypay IS NULL OR isalreadypay<>'0')",
                limit, false, false);
    }

    /** Chapters after the chapter whose text is already here. */
    public static ArrayList<CatelogInfo> getRemainingCatelogs(Context ctx, CatelogInfo catelog) {
        return from(ctx, catelog, "isdownload='0'", -1, false, false);
    }

    /** Chapters after the chapter that are already paid. */
    public static ArrayList<CatelogInfo> getRemainingPayCatelogs(Context ctx, CatelogInfo catelog) {
        return from(ctx, catelog, "isalreadypay='0'", -1, false, false);
    }

    /** Chapters whose text came from the pay SDK, is here, and was not uploaded yet. */
    public static ArrayList<CatelogInfo> getUploadCatelogs(Context ctx) {
        return query(ctx, CatelogInfo.class, "catelogfrom='1' AND isdownload='0' AND (isupload IS NULL OR isupload<>'0')",
                null, null, -1);
    }

    /** Paid chapters of the book whose payment was not uploaded yet. */
    public static ArrayList<CatelogInfo> getPayUploadCatelogs(Context ctx, String bookId) {
        return query(ctx, CatelogInfo.class, "bookid=? AND isalreadypay='0' AND (ispayupload IS NULL OR ispayupload<>'0')",
                new String[]{bookId}, null, -1);
    }

    // ---- bookmarks

    public static void deleteBookMark(Context ctx, BookMark mark) {
        ctx.getContentResolver().delete(uri(ctx, BookMark.class), "bookId=? AND chapterId=? AND startPos=?",
                new String[]{mark.bookId, mark.chapterId, String.valueOf(mark.startPos)});
    }

    // ---- bookstore channels

    public static List<ChannelTypeResBeanInfo.Channel> queryChannels(Context ctx) {
        return query(ctx, ChannelTypeResBeanInfo.Channel.class, null, null, null, -1);
    }

    public static void insertChannels(Context ctx, List<ChannelTypeResBeanInfo.Channel> channels) {
        for (ChannelTypeResBeanInfo.Channel channel : channels) {
            ctx.getContentResolver().insert(uri(ctx, ChannelTypeResBeanInfo.Channel.class), channel.beanToValues());
        }
    }

    // ---- HTTP reply cache, keyed by call number

    public static void saveHttpCache(Context ctx, HttpCacheInfo cache) {
        save(ctx, cache, "url=?", cache.url);
    }

    public static HttpCacheInfo getHttpCache(Context ctx, String url) {
        return first(ctx, HttpCacheInfo.class, "url=?", url);
    }

    public static HttpCacheInfo getHttpCacheInfo(Context ctx, String url) {
        return getHttpCache(ctx, url);
    }

    // ---- chapter error reports kept while offline

    public static void saveChapterError(Context ctx, ChapterErrorBeanInfo error) {
        ctx.getContentResolver().insert(uri(ctx, ChapterErrorBeanInfo.class), error.beanToValues());
    }

    public static void deleteChapterError(Context ctx, ChapterErrorBeanInfo error) {
        ctx.getContentResolver().delete(uri(ctx, ChapterErrorBeanInfo.class), "bookId=? AND chapterId=? AND errorCode=?",
                new String[]{error.bookId, error.chapterId, error.errorCode});
    }

}
