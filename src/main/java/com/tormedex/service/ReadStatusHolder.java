package com.tormedex.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.BookInfoResBeanInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;

import java.util.List;

/**
 * Book and chapter state kept while reading: the market status rules, the chapter pay info from
 * the server and the reading position.
 */
final class ReadStatusHolder {

    private ReadStatusHolder() {
    }

    /**
     * Remembers per book whether the pay SDK showed its own order page.
     */
    static void saveOrderPage(Context context, BookInfo bookInfo, boolean exists) {
        if (bookInfo != null) {
            AppPreferences.getInstance(context).putBoolean("cm.order.page." + bookInfo.bookid, exists);
        }
    }

    /**
     * Status 5: the book is off the shelf and can no longer be loaded.
     */
    static boolean isMarketLimited(int marketStatus) {
        return marketStatus == 5;
    }

    static boolean isMarketStatusError(int marketStatus) {
        return isMarketLimited(marketStatus);
    }

    /**
     * Statuses 3, 6, 103 and 106: the market has paid for the book, so its chapters count as paid.
     */
    static boolean isPaidMarket(int marketStatus) {
        switch (marketStatus) {
            case 3:
            case 6:
            case 103:
            case 106:
                return true;
            default:
                return false;
        }
    }

    /**
     * Stores the pay info the server returned (call 110) on the chapters, and on catelogInfo
     * itself when it is among them.
     */
    static void saveChapterInfo(Activity activity, BookInfo bookInfo, CatelogInfo catelogInfo, int i,
                                List chapters) {
        if (chapters == null) {
            return;
        }
        for (Object o : chapters) {
            BookInfoResBeanInfo.ChapterInfo c = (BookInfoResBeanInfo.ChapterInfo) o;
            if (c == null || TextUtils.isEmpty(c.getChapterId())) {
                continue;
            }
            CatelogInfo update = new CatelogInfo(bookInfo.bookid, c.getChapterId());
            update.setIspay("0".equals(c.getIsCharge()) ? "1" : "0");
            update.payUrl = c.getUrl();
            if (!TextUtils.isEmpty(c.getNew_url())) {
                update.newUrl = c.getNew_url();
                update.isNewPayUrl = "0";
                update.catelogfrom = c.getSource();
            } else {
                update.newUrl = "-1";
                update.isNewPayUrl = "1";
            }
            CatelogDao.updateCatelog(activity, update);
            if (c.getChapterId().equals(catelogInfo.catelogid)) {
                catelogInfo.ispay = update.ispay;
                catelogInfo.payUrl = update.payUrl;
                catelogInfo.newUrl = update.newUrl;
                catelogInfo.isNewPayUrl = update.isNewPayUrl;
                if (update.catelogfrom != null) {
                    catelogInfo.catelogfrom = update.catelogfrom;
                }
            }
        }
    }

    /**
     * Makes the chapter the book's reading position.
     */
    static void markReadStatus(Activity activity, BookInfo bookInfo, CatelogInfo catelogInfo) {
        BookInfo update = new BookInfo();
        update.bookid = bookInfo.bookid;
        update.currentCatelogId = catelogInfo.catelogid;
        update.hasRead = 1;
        CatelogDao.updateBook(activity, update);
    }
}
