/*
 * Runs one preload or payment pass for a book, starting from the chapter the reader is on. run
 * first writes the static PerpareDataService.maxOrderCount and defaultOrderState, and the later
 * steps read them, so run has to set them first. It then picks a path from the chapter's
 * catelogfrom. A null or "0" value leads to preloadNext, which marks a batch of DB chapters, sends
 * their ids through NetApi.requestPreload and hands the reply to preloadChapters. preloadChapters
 * splits the returned chapters into a download list for service.downloadList and a list that may
 * go to startPayment. A "1" value sends chapters straight to startPayment.
 */
package com.tormedex.service;

import android.app.Activity;
import android.text.TextUtils;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.PreLoadResBean;
import com.tormedex.helper.AppHelper;
import com.tormedex.net.NetApi;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;
import com.tormedex.util.NetworkUtils;

import java.util.ArrayList;

/**
 * 章节预加载任务，负责查询 DB 中的章节、调用网络接口拿预加载信息并发起下载或订购。
 */
public class ChapterPreloadTask implements Runnable {

    /**
     * All four fields come from the constructor. service is the Context for NetApi, CatelogDao and
     * NetworkUtils, and activity is passed only to the payment calls in startPayment.
     */
    private PerpareDataService service;
    private BookInfo bookInfo;
    private CatelogInfo catelog;
    private Activity activity;

    public ChapterPreloadTask(PerpareDataService service, BookInfo bookInfo, CatelogInfo catelog, Activity activity) {
        super();
        this.service = service;
        this.bookInfo = bookInfo;
        this.catelog = catelog;
        this.activity = activity;
    }

    /**
     * 请求预加载信息。
     */
    private PreLoadResBean.ProLoadInfoResBean requestPreloadInfo(BookInfo bookInfo, String chapterids) {
        // Returns null when the call throws, returns nothing, or returns a response that is not
        // available; preloadChapters handles all three like an empty chapter list.
        PreLoadResBean proLoadRequestBase = null;
        try {
            proLoadRequestBase = NetApi.getInstance(service).requestPreload(bookInfo, chapterids, "");
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        if (proLoadRequestBase != null && proLoadRequestBase.isAvailable()) {
            return proLoadRequestBase.getProLoadInfoResBean();
        }
        return null;
    }

    /**
     * 拼接章节ID为以逗号分隔的字符串。
     */
    private String joinChapterIds(ArrayList catelogsNeedDownload) {
        // The result keeps a trailing comma, so ids "12" and "13" give "12,13,". A null or empty
        // list gives an empty string, which preloadNext treats as nothing to request.
        String chapterids = "";
        if (catelogsNeedDownload != null && catelogsNeedDownload.size() > 0) {
            for (int i = 0; i < catelogsNeedDownload.size(); i++) {
                CatelogInfo catelog = (CatelogInfo) catelogsNeedDownload.get(i);
                chapterids += catelog.catelogid + ",";
            }
        }
        return chapterids;
    }

    /**
     * 加载需要预加载的章节列表。
     */
    private ArrayList loadCatelogs(CatelogInfo catelog, int limit, boolean toLimit) {
        // preloadNext passes true and reads from getCatelogsToDownload; the catelogfrom "1" path
        // in run passes false and reads from getCatelogsToPay.
        if (toLimit) {
            return CatelogDao.getCatelogsToDownload(service, catelog, limit);
        }
        return CatelogDao.getCatelogsToPay(service, catelog, limit);
    }

    /**
     * 核心预拉流逻辑：请求预加载信息并处理结果。
     */
    private void preloadChapters(BookInfo bookInfo, String chapterids, boolean autoPay, ArrayList needDownList) {
        PreLoadResBean.ProLoadInfoResBean requestBase = requestPreloadInfo(bookInfo, chapterids);

        // No usable reply: the chapters that preloadNext had set to preIsdownload "-1" are set to
        // "1" instead. The single-chapter call passes a null list, so nothing is marked in that
        // case.
        if (requestBase == null || requestBase.getList() == null || requestBase.getList().size() <= 0) {
            if (needDownList != null && needDownList.size() > 0) {
                markPreloaded(needDownList, bookInfo.bookid);
            }
            return;
        }

        ArrayList chapters = requestBase.getList();
        if (chapters == null || chapters.size() <= 0) {
            if (needDownList != null && needDownList.size() > 0) {
                markPreloaded(needDownList, bookInfo.bookid);
            }
            return;
        }

        // 返回章节数与请求章节数不一致时的处理
        if (needDownList != null && needDownList.size() > 0) {
            LogUtils.logError("ReaderRequest: needDownListSize:" + needDownList.size() + "--listSize:" + chapters.size());
            // Reconciliation runs only when the counts differ. Each requested chapter whose
            // trimmed id matches no returned chapterId is set to preIsdownload "1", and matched
            // ones keep "-1". For example, requesting A, B and C and getting back A and C marks
            // only B. A match at the last index breaks out before the j == size-1 check, so it is
            // not marked.
            if (chapters.size() != needDownList.size()) {
                for (int i = 0; i < needDownList.size(); i++) {
                    CatelogInfo catelogInfo = (CatelogInfo) needDownList.get(i);

                    int j = 0;
                    for (j = 0; j < chapters.size(); j++) {
                        PreLoadResBean.ProLoadCapInfoBean proLoadCapInfoBean = (PreLoadResBean.ProLoadCapInfoBean) chapters.get(j);
                        if (catelogInfo != null && !TextUtils.isEmpty(catelogInfo.catelogid) && proLoadCapInfoBean != null && !TextUtils.isEmpty(proLoadCapInfoBean.getChapterId())) {
                            if (catelogInfo.catelogid.trim().equals(proLoadCapInfoBean.getChapterId().trim())) {
                                break;
                            }
                        }

                        if (j == chapters.size() - 1) {
                            if (catelogInfo != null && !TextUtils.isEmpty(catelogInfo.catelogid)) {
                                CatelogInfo renovate = new CatelogInfo(catelogInfo.bookid, catelogInfo.catelogid);
                                renovate.preIsdownload = "1";
                                CatelogDao.updateCatelog(service, renovate);
                                continue;
                            }
                        }
                    }
                }
            }
        }

        // Only chapters already in the local DB land in either list; returned ids with no row are
        // dropped. countPayList goes to service.downloadList, and countLocList may lead to
        // payment.
        ArrayList countPayList = new ArrayList();
        ArrayList countLocList = new ArrayList();

        for (int i = 0; i < chapters.size(); i++) {
            PreLoadResBean.ProLoadCapInfoBean ch = (PreLoadResBean.ProLoadCapInfoBean) chapters.get(i);
            CatelogInfo catelog = null;

            // requestCatelog holds the server's values for this chapter and is written to the DB
            // only in the branch below where the stored isNewPayUrl is "1".
            CatelogInfo requestCatelog = new CatelogInfo(requestBase.getBookId(), ch.getChapterId());

            // The mapping is inverted: isCharge "0" gives ispay "1", any other non-empty value
            // gives "0", and an empty isCharge leaves ispay unset.
            if (!TextUtils.isEmpty(ch.getIsCharge())) {
                if ("0".equals(ch.getIsCharge())) {
                    requestCatelog.setIspay("1");
                } else {
                    requestCatelog.setIspay("0");
                }
            }

            if (!TextUtils.isEmpty(ch.getUrl())) {
                requestCatelog.payUrl = ch.getUrl();
            }

            // A non-empty newUrl gives isNewPayUrl "0". Without one, the pair is newUrl "-1" and
            // isNewPayUrl "1", the same pair run writes for marketStatus 0 to 2.
            if (!TextUtils.isEmpty(ch.getNewUrl())) {
                requestCatelog.newUrl = ch.getNewUrl();
                requestCatelog.isNewPayUrl = "0";
            } else {
                requestCatelog.newUrl = "-1";
                requestCatelog.isNewPayUrl = "1";
            }

            // 通过数据库查到对应的catelogInfo信息
            catelog = CatelogDao.getCatelog(service, requestBase.getBookId(), ch.getChapterId());
            if (catelog != null) {
                // When the stored isNewPayUrl is not "1", the stored row is sorted: DB catelogfrom
                // "0" or response source "0" sends it to countPayList. Otherwise the row is first
                // refreshed from the response, with catelogfrom set to source, and then sorted by
                // source alone.
                if (TextUtils.isEmpty(catelog.isNewPayUrl) || !"1".equals(catelog.isNewPayUrl)) {
                    if ((!TextUtils.isEmpty(catelog.catelogfrom) && "0".equals(catelog.catelogfrom))
                            || (!TextUtils.isEmpty(ch.getSource()) && "0".equals(ch.getSource()))) {
                        countPayList.add(catelog);
                    } else {
                        countLocList.add(catelog);
                    }
                } else {
                    //更新payurl,isNewPayUrl
                    requestCatelog.catelogfrom = ch.getSource();
                    requestCatelog.bookid = requestBase.getBookId();
                    requestCatelog.catelogid = ch.getChapterId();
                    CatelogDao.updateCatelog(service, requestCatelog);

                    if (!TextUtils.isEmpty(ch.getSource()) && "0".equals(ch.getSource())) {
                        countPayList.add(requestCatelog);
                    } else {
                        countLocList.add(requestCatelog);
                    }
                }
            }
        }

        LogUtils.logError("ReaderRequest: 服务器数量:" + countPayList.size() + "基地数量:" + countLocList.size());

        // The download is started before autoPay is checked, so autoPay gates only the payment
        // step.
        if (countPayList.size() != 0 || countLocList.size() != 0) {
            if (countPayList.size() != 0) {
                String url = requestBase.getUrl();
                service.downloadList(url, countPayList, null, requestBase.getZipLength(), "PreloadChapters", null);
            }

            if (countLocList.size() != 0) {
                // autoPay is preloadNext's isCharging argument: true from run's null-catelogfrom
                // path and from the single-chapter call, false from the "0" path.
                if (!autoPay) {
                    return;
                }

                // At most one payment starts here, for the first countLocList chapter. It needs
                // the first returned chapter's source to be "1" and the field bookInfo's limit
                // confirm status to be 2. The row is re-read so payment sees its stored flags.
                if ("1".equals(((PreLoadResBean.ProLoadCapInfoBean) chapters.get(0)).getSource())) {
                    if (this.bookInfo.getLimitConfirmStatus() == 2) {
                        //start payment
                        CatelogInfo catelog = CatelogDao.getCatelog(service, ((CatelogInfo) countLocList.get(0)).bookid, ((CatelogInfo) countLocList.get(0)).catelogid);
                        if (catelog != null) {
                            startPayment(catelog);
                        }
                    }
                }
            }
        }
    }

    /**
     * 启动支付流程。
     */
    private void startPayment(CatelogInfo catelog) {
        // The payment call is chosen by the chapter's flags. If ispay is not "0", asyncPay runs
        // with the preload sign. Otherwise bookstatus 1 calls paySingleBook, with 2 when payStatus
        // is 2 or the limit confirm status when payStatus is 1. Bookstatus 2 calls payChapter,
        // with 2 when isalreadypay is "0" and the limit confirm status otherwise. Any other
        // bookstatus or payStatus starts nothing.
        if (catelog == null) {
            return;
        }

        if (!"0".equals(catelog.ispay)) {
            String readSign = LoadKeyBuilder.getPreloadSign(service);
            service.asyncPay(activity, catelog, false, readSign, null);
            return;
        }

        if (bookInfo.bookstatus == 1) {
            String readSign = LoadKeyBuilder.getSingleBookPaySign(service);
            if (bookInfo.payStatus == 2) {
                service.paySingleBook(activity, catelog, 2, false, readSign, bookInfo, null, new NoOpLoadListener(service));
            } else if (bookInfo.payStatus == 1) {
                service.paySingleBook(activity, catelog, bookInfo.getLimitConfirmStatus(), false, readSign, bookInfo, null, new NoOpLoadListener(service));
            }
        } else if (bookInfo.bookstatus == 2) {
            String readSign = LoadKeyBuilder.getChapterPaySign(service);
            if (catelog.isalreadypay.equals("0")) {
                service.payChapter(activity, catelog, 2, false, readSign, bookInfo, null, null);
            } else {
                service.payChapter(activity, catelog, bookInfo.getLimitConfirmStatus(), false, readSign, bookInfo, null, null);
            }
        }
    }

    /**
     * 标记章节已预请求。
     */
    private void markPreloaded(ArrayList needDownList, String bookId) {
        // Each chapter is re-read by bookId. Ids with no row are skipped, and only the key plus
        // preIsdownload "1" is passed to updateCatelog.
        for (int i = 0; i < needDownList.size(); i++) {
            CatelogInfo catelogInfo = (CatelogInfo) needDownList.get(i);
            CatelogInfo tmpCatelog = CatelogDao.getCatelog(service, bookId, catelogInfo.catelogid);
            if (tmpCatelog != null) {
                CatelogInfo preCatelog = new CatelogInfo(tmpCatelog.bookid, tmpCatelog.catelogid);
                preCatelog.preIsdownload = "1";
                CatelogDao.updateCatelog(service, preCatelog);
            }
        }
    }

    /**
     * 执行自动预拉流。
     */
    private void preloadNext(boolean isCharging) {
        // Nothing runs when maxOrderCount is 0 or less.
        if (PerpareDataService.maxOrderCount > 0) {
            ArrayList needAutoChapters = CatelogDao.getRemainingCatelogs(service, catelog);
            // Refills only when at most half of maxOrderCount remains, using integer division.
            // With 6 (Wi-Fi), 2 remaining passes the check and 6 - 2 = 4 chapters are loaded. With
            // 1, the check passes only when none remain.
            if (needAutoChapters != null && needAutoChapters.size() <= PerpareDataService.maxOrderCount / 2) {
                LogUtils.logDebug("ReaderRequest: 剩余章节数目:" + needAutoChapters.size());

                int needDownCount = PerpareDataService.maxOrderCount - needAutoChapters.size();
                ArrayList needDownList = loadCatelogs(catelog, needDownCount, true);

                LogUtils.logDebug("ReaderRequest: 需要下载的数目:" + needDownList.size());

                // In a paid market, chapters with ispay "0" get isalreadypay and ispayupload set
                // to "0" before any request.
                if (ReadStatusHolder.isPaidMarket(bookInfo.marketStatus)) {
                    for (int i = 0; i < needDownList.size(); i++) {
                        CatelogInfo catelogInfo = (CatelogInfo) needDownList.get(i);
                        if ("0".equals(catelogInfo.ispay)) {
                            CatelogInfo innerCatelogInfo = new CatelogInfo(catelogInfo.bookid, catelogInfo.catelogid);
                            innerCatelogInfo.isalreadypay = "0";
                            innerCatelogInfo.ispayupload = "0";
                            CatelogDao.updateCatelog(service, innerCatelogInfo);
                        }
                    }
                }

                // Every loaded chapter is set to preIsdownload "-1" before the network call.
                // preloadChapters later moves unanswered or unmatched ones to "1".
                for (int i = 0; i < needDownList.size(); i++) {
                    CatelogInfo catelogInfo = (CatelogInfo) needDownList.get(i);
                    CatelogInfo tmpCatelog = new CatelogInfo(catelogInfo.bookid, catelogInfo.catelogid);
                    tmpCatelog.preIsdownload = "-1";
                    CatelogDao.updateCatelog(service, tmpCatelog);
                }

                LogUtils.logDebug("ReaderRequest: 数目:" + needDownList.size() + "  执行完成");

                String chapterids = joinChapterIds(needDownList);

                // After a batch request it returns here. The fallback below runs only when the
                // threshold is not met or no ids were loaded.
                if (!TextUtils.isEmpty(chapterids)) {
                    preloadChapters(bookInfo, chapterids, isCharging, needDownList);
                    return;
                }
            }

            // The current chapter, if its isdownload is "1", is requested alone with autoPay true
            // and no list, so an empty reply marks nothing.
            if (catelog.isdownload != null && catelog.isdownload.equals("1")) {
                LogUtils.logDebug("ReaderRequest: 剩余章节数目:" + 1);
                preloadChapters(bookInfo, catelog.catelogid, true, null);
            }
        }
    }

    @Override
    public void run() {
        // Without a network, nothing runs and the static counts keep their previous values.
        if (!NetworkUtils.isNetworkAvailable(service)) {
            return;
        }

        // 获取最大订购数
        if (AppHelper.isCmOrderCheckEnabled(service)) {
            if (1 == bookInfo.payRemind && "0".equals(catelog.ispay)) {
                // 付费提示字段为1, 且付费章节
                PerpareDataService.defaultOrderState = 0;
                PerpareDataService.maxOrderCount = 0;
                return;
            } else {
                PerpareDataService.defaultOrderState = 1;
                PerpareDataService.maxOrderCount = 1;
            }
        } else {
            if (bookInfo.bookstatus == 1) {
                PerpareDataService.maxOrderCount = 2;
            } else if (NetworkUtils.isWifiConnected(service)) {
                PerpareDataService.maxOrderCount = 6;
            } else {
                PerpareDataService.maxOrderCount = 4;
            }
        }

        // marketStatus 3, 6, 103 or 106 sets catelogfrom "0" only on the in-memory chapter, which
        // routes it to preloadNext(false). Status 0, 1 or 2 clears a real newUrl both in memory
        // and in the DB. Other values change nothing.
        switch (bookInfo.marketStatus) {
            case 3:
            case 6:
            case 103:
            case 106:
                catelog.catelogfrom = "0";
                break;

            case 0:
            case 1:
            case 2:
                if (!TextUtils.isEmpty(catelog.newUrl) && !"-1".equals(catelog.newUrl)) {
                    catelog.newUrl = "-1";
                    catelog.isNewPayUrl = "1";
                    CatelogInfo tmpcatelog = new CatelogInfo(catelog.bookid, catelog.catelogid);
                    tmpcatelog.newUrl = "-1";
                    tmpcatelog.isNewPayUrl = "1";
                    CatelogDao.updateCatelog(service, tmpcatelog);
                }
                break;
        }

        // null leads to preloadNext(true) and "0" to preloadNext(false); "1" takes the payment
        // path, and any other value does nothing.
        if (catelog.catelogfrom == null) {
            preloadNext(true);
            return;
        }

        if (catelog.catelogfrom.equals("1")) {
            if (bookInfo.getLimitConfirmStatus() != 2) {
                return;
            }

            if (PerpareDataService.defaultOrderState <= 0) {
                return;
            }

            ArrayList payCatelogs = CatelogDao.getRemainingPayCatelogs(service, catelog);
            // Uses the same half threshold with defaultOrderState. With 1, it fires only when no
            // paid chapters remain and loads one. Payment starts for every loaded chapter, and the
            // current chapter is then skipped.
            if (payCatelogs != null && payCatelogs.size() <= PerpareDataService.defaultOrderState / 2) {
                int needDownCount = PerpareDataService.defaultOrderState - payCatelogs.size();
                ArrayList needDownList1 = loadCatelogs(catelog, needDownCount, false);
                if (needDownList1 != null) {
                    if (needDownList1.size() > 0) {
                        for (CatelogInfo catelogInfo : (ArrayList<CatelogInfo>) needDownList1) {
                            startPayment(catelogInfo);
                        }
                        return;
                    }
                }
            }

            // Reached when no batch was paid: the current chapter itself is paid when isAvailable
            // is false.
            if (!catelog.isAvailable()) {
                startPayment(catelog);
            }
        } else if (catelog.catelogfrom.equals("0")) {
            preloadNext(false);
        }
    }
}
