/*
 * Writes a book's record and its chapter catalog into the local database from server bean data.
 * saveBookAndChapters creates the book row only when none exists for the id, then always passes
 * the chapters to appendChapters. appendChapters either fills an empty catalog or adds only the
 * missing chapters. It inserts synchronously up to 20 chapters past the current one and leaves the
 * rest to an AppendMissingChaptersThread. toCatelogInfo is the shared conversion, used here and by
 * that thread.
 */
package com.tormedex.service;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.helper.ActionLogger;
import com.tormedex.net.ServerApi;
import com.tormedex.util.CatelogDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookSaveHelper {

    /**
     * 将 ChapterInfo 转换为 CatelogInfo
     *
     * @param bookid
     */
    public static CatelogInfo toCatelogInfo(BookInfoResBeanInfo.ChapterInfo c, String bookid) {
        CatelogInfo ci = new CatelogInfo(bookid, c.getChapterId());
        // A server isCharge of "0" maps to ispay "1", which is the same value that
        // parseCatelogLine in InitBookRunnable gives to free chapters.
        if ("0".equals(c.getIsCharge())) {
            ci.setIspay("1");
        } else {
            ci.setIspay("0");
        }
        ci.isread = "1";
        ci.isalreadypay = "1";
        ci.isdownload = "1";
        ci.catelogname = c.getChapterName();
        ci.isupload = "1";
        ci.ispayupload = "1";
        ci.payUrl = c.getUrl();
        // Only chapters that have a new URL record a source; the else branch leaves catelogfrom
        // unset.
        if (!TextUtils.isEmpty(c.getNew_url())) {
            ci.newUrl = c.getNew_url();
            ci.isNewPayUrl = "0";
            ci.catelogfrom = c.getSource();
        } else {
            ci.newUrl = "-1";
            ci.isNewPayUrl = "1";
        }
        ci.preIsdownload = "1";
        return ci;
    }

    /**
     * 将书籍信息和所有章节保存到sqlite
     *
     * @param chapters 章节列表
     * @param book     书籍详情
     * @param add2shelf 是否需要添加到书架
     */
    public static void saveBookAndChapters(Context ctx, List chapters, BookInfoResBeanInfo.BookDetailInfoResBean book, boolean add2shelf, BookInfoResBeanInfo.ChapterInfo currentChapter) {
        if (ctx == null) return;

        ctx = ctx.getApplicationContext();
        // An existing book row is left untouched, and only its chapter catalog is appended.
        if (CatelogDao.getBook(ctx, book.getBookId()) == null) {
            BookInfo bookInfo = new BookInfo();
            bookInfo.bookid = book.getBookId();
            bookInfo.author = book.getAuthor();
            bookInfo.time = System.currentTimeMillis() + "";
            bookInfo.bookfrom = 1;
            bookInfo.marketId = book.getMarketId();
            bookInfo.marketStatus = book.getMarketStatus();
            bookInfo.isUpdate = 1;
            // Unit "1" gives bookstatus 1; any other unit gives status 2 and marks the book as
            // ended.
            if (book.getUnit().equals("1")) {
                bookInfo.bookstatus = 1;
            } else {
                bookInfo.bookstatus = 2;
                bookInfo.isEnd = 1;
            }
            bookInfo.price = book.getPrice();
            bookInfo.bookname = book.getBookName();
            bookInfo.coverurl = book.getCoverWap();
            bookInfo.setRechargeParams(book.getPayWay(), book.getPayTips(), 1);
            bookInfo.format = 2;
            bookInfo.isdefautbook = 1;
            if (add2shelf) {
                bookInfo.isAddBook = 2;
                ActionLogger.logAction(ctx, "3");
            } else {
                bookInfo.isAddBook = 1;
            }
            bookInfo.payStatus = 1;
            bookInfo.confirmStatus = 1;
            // The first chapter becomes the starting reading position; with no chapters,
            // currentCatelogId stays unset.
            if (chapters != null && chapters.size() > 0) {
                bookInfo.currentCatelogId = ((BookInfoResBeanInfo.ChapterInfo) chapters.get(0)).getChapterId();
            }
            bookInfo.hasRead = 1;
            CatelogDao.insertBook(ctx, bookInfo);
        }
        appendChapters(ctx, chapters, book.getBookId(), currentChapter);
    }

    /**
     * 将章节追加到现有的列表
     * @param ctx
     * @param chapters
     * @param bookid
     * @param currentChapter
     */
    public static void appendChapters(Context ctx, List chapters, String bookid, BookInfoResBeanInfo.ChapterInfo currentChapter) {
        if (ctx == null) return;
        ctx = ctx.getApplicationContext();

        ServerApi.writeLog("appendChapters 0 bookid=" + bookid);
        HashMap map = CatelogDao.getCatelogMap(ctx, bookid);
        // The catalog is empty, so every chapter is new and no per-id check is needed.
        if (map == null || map.size() <= 0) {
            int s = chapters == null ? 0 : chapters.size();
            if (s <= 0) return;

            // Without a usable current chapter, or when that chapter is charged, all s rows go in
            // one bulk insert; otherwise only a window around the current chapter is inserted now.
            if (currentChapter == null
                    || currentChapter.getChapterId() == null
                    || "1".equals(currentChapter.getIsCharge())) {// 全量插入所有目录
                ContentValues[] values = new ContentValues[s];
                for (int i = 0; i < s; i++) {
                    BookInfoResBeanInfo.ChapterInfo c = (BookInfoResBeanInfo.ChapterInfo) chapters.get(i);
                    if (c == null) continue;
                    CatelogInfo catelog = toCatelogInfo(c, bookid);
                    values[i] = catelog.beanToValues();
                }
                ServerApi.writeLog("appendChapters 2-3-1 bookid=" + bookid);
                CatelogDao.bulkInsertCatelogs(ctx, values); // 批量插入章节
                ServerApi.writeLog("appendChapters 2-3-2 size=" + values.length);
            } else {// 只插入当前章节和后面固定数量的章节这样可以快速打开
                List catelogs = new ArrayList();
                int endindex = s;
                // The loop bound is re-read on each pass, so shrinking endindex ends the loop
                // early. Example: with s = 100 and the current chapter at index 30, endindex
                // becomes 50, so indexes 0 to 49 are inserted here and 50 to 99 by the thread.
                // With the current chapter at index 90, endindex stays 100 and no thread starts.
                // If the id never matches, all chapters are inserted here.
                for (int i = 0; i < endindex; i++) {
                    BookInfoResBeanInfo.ChapterInfo c = (BookInfoResBeanInfo.ChapterInfo) chapters.get(i);
                    if (c == null) continue;
                    CatelogInfo catelog = toCatelogInfo(c, bookid);
                    catelogs.add(catelog);
                    if (currentChapter.getChapterId().equals(c.getChapterId())) {// 检测到当前章节，只插后面20章
                        endindex = Math.min(i + 20, s);
                    }
                }
                ServerApi.writeLog("appendChapters 2-1-1 bookid=" + bookid);
                CatelogDao.insertCatelogs(ctx, catelogs);
                ServerApi.writeLog("appendChapters 2-1-2 size=" + catelogs.size());
                if (endindex < s && chapters.size() > 0) {// 留下的章节起后台线程慢慢插入
                    // An empty map is passed because the catalog was empty, so the thread inserts
                    // every chapter in its range.
                    new AppendMissingChaptersThread(endindex, s, chapters, new HashMap(), bookid, ctx).start();
                }
            }
            return;
        }
        // 已有章节时，只追加缺少的章节
        int s = chapters == null ? 0 : chapters.size();
        // Equal counts are taken to mean nothing is missing, so the method returns without
        // comparing any ids.
        if (s == 0 || s == map.size()) return;

        List catelogs = new ArrayList();
        int endindex = s;

        for (int i = 0; i < endindex; i++) {
            BookInfoResBeanInfo.ChapterInfo c = (BookInfoResBeanInfo.ChapterInfo) chapters.get(i);
            if (c == null) continue;

            // Only ids absent from the stored map are queued, but the 20-chapter window is still
            // counted from the current chapter even when that chapter is already stored.
            if (!map.containsKey(c.getChapterId())) catelogs.add(toCatelogInfo(c, bookid));
            if (currentChapter != null
                    && currentChapter.getChapterId() != null
                    && currentChapter.getChapterId().equals(c.getChapterId())) {// 检测到当前章节，只插后面20章
                endindex = Math.min(i + 20, s);
            }
        }
        ServerApi.writeLog("appendChapters 1-1-1 bookid=" + bookid);
        if (!catelogs.isEmpty()) {
            CatelogDao.insertCatelogs(ctx, catelogs);
        }
        ServerApi.writeLog("appendChapters 1-1-2 size=" + catelogs.size());
        // 这里再来一个后台线程，把其它的章节算进去
        if (endindex < s && s > 0) {// 留下的章节起后台线程慢慢插入
            // The existing map is passed on so the thread also skips chapters that are already
            // stored.
            new AppendMissingChaptersThread(endindex, s, chapters, map, bookid, ctx).start();
        }
    }
}
