package com.tormedex.service;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.PreLoadResBean;
import com.tormedex.util.CatelogDao;

import java.util.ArrayList;

/**
 * Market status rules of the batch loads and the pay info the preload call returns.
 */
final class MarketHelper {

    private MarketHelper() {
    }

    static boolean isLimitedMarket(int marketStatus) {
        return ReadStatusHolder.isMarketLimited(marketStatus);
    }

    /**
     * A book the market has paid for needs no pay before its chapters are downloaded.
     */
    static boolean isFreeMarket(int marketStatus) {
        return ReadStatusHolder.isPaidMarket(marketStatus);
    }

    /**
     * Marks a market-paid book as paid (payStatus 2), in memory and in the database.
     */
    static void updateBookMarket(Context context, BookInfo bookInfo) {
        bookInfo.payStatus = 2;
        BookInfo update = new BookInfo();
        update.bookid = bookInfo.bookid;
        update.payStatus = 2;
        CatelogDao.updateBook(context, update);
    }

    /**
     * Stores the pay urls, charge flag and source of each returned chapter, and copies them onto
     * catelogInfo when it is among them.
     */
    static void updateChapterPayInfo(Context context, BookInfo bookInfo, CatelogInfo catelogInfo, int count,
                                     ArrayList<PreLoadResBean.ProLoadCapInfoBean> list) {
        for (PreLoadResBean.ProLoadCapInfoBean ch : list) {
            if (ch == null || TextUtils.isEmpty(ch.getChapterId())) {
                continue;
            }
            CatelogInfo update = new CatelogInfo(bookInfo.bookid, ch.getChapterId());
            if (!TextUtils.isEmpty(ch.getIsCharge())) {
                update.setIspay("0".equals(ch.getIsCharge()) ? "1" : "0");
            }
            if (!TextUtils.isEmpty(ch.getUrl())) {
                update.payUrl = ch.getUrl();
            }
            if (!TextUtils.isEmpty(ch.getNewUrl())) {
                update.newUrl = ch.getNewUrl();
                update.isNewPayUrl = "0";
            } else {
                update.newUrl = "-1";
                update.isNewPayUrl = "1";
            }
            update.catelogfrom = ch.getSource();
            CatelogDao.updateCatelog(context, update);
            if (ch.getChapterId().equals(catelogInfo.catelogid)) {
                if (update.ispay != null) {
                    catelogInfo.ispay = update.ispay;
                }
                if (update.payUrl != null) {
                    catelogInfo.payUrl = update.payUrl;
                }
                catelogInfo.newUrl = update.newUrl;
                catelogInfo.isNewPayUrl = update.isNewPayUrl;
                catelogInfo.catelogfrom = update.catelogfrom;
            }
        }
    }
}
