package com.tormedex.service;

import android.app.Activity;
import android.text.TextUtils;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.PreLoadResBean;
import com.tormedex.net.NetApi;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;
import com.tormedex.util.NetworkUtils;

import java.util.ArrayList;

/**
 * Loads one chapter for reading (loadChapterWithLog). A chapter with a local file finishes at
 * once. Otherwise the server's preload info is stored on the chapter: a charged, unpaid chapter is
 * ordered through the pay SDK, whose answer carries the text; other chapters come from the server
 * zip (source "0") or from a silent pay-SDK order (source "1"). Recharge books (payWay 2) go
 * through the recharge SDK. The outcome reaches
 * the chapter's listeners. Note the field names: bookId holds the chapter, chapterInfo the book.
 */
class ChapterLoadTask implements Runnable {
    final PerpareDataService service;
    final CatelogInfo bookId;
    final BookInfo chapterInfo;
    final PreloadRequest loadState;

    ChapterLoadTask(PerpareDataService service, BookInfo bookInfo, CatelogInfo catelogInfo,
                    PreloadRequest preloadRequest) {
        this.service = service;
        this.chapterInfo = bookInfo;
        this.bookId = catelogInfo;
        this.loadState = preloadRequest != null ? preloadRequest : new PreloadRequest(null, bookInfo);
    }

    Activity getActivity() {
        return service.getActivity(bookId);
    }

    ArrayList<PerpareDataService.LoadListener> getLoadListeners() {
        return service.getListeners(bookId);
    }

    private void fail(String msg) {
        for (PerpareDataService.LoadListener l : getLoadListeners()) {
            l.doLoadFail(msg, bookId, null);
        }
    }

    /** The server's preload info for this chapter; null when there is none. */
    private PreLoadResBean.ProLoadInfoResBean preLoad() {
        try {
            PreLoadResBean resBean = NetApi.getInstance(service).preLoadChapters(chapterInfo,
                    bookId.catelogid + ",", "");
            if (resBean != null && resBean.isAvailable()) {
                return resBean.getProLoadInfoResBean();
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * The pay left nothing further to load at this chapter: a chapter with its file finishes,
     * otherwise its zip is fetched (asked again when the info from before the pay had none).
     */
    void finishWithoutLoad(PreLoadResBean.ProLoadInfoResBean info) {
        CatelogInfo stored = CatelogDao.getCatelog(service, bookId.bookid, bookId.catelogid);
        if ((stored == null || !stored.isAvailable()) && info != null && TextUtils.isEmpty(info.getUrl())) {
            info = preLoad();
        }
        if ((stored != null && stored.isAvailable()) || info == null || TextUtils.isEmpty(info.getUrl())) {
            for (PerpareDataService.LoadListener l : getLoadListeners()) {
                l.doFinish(bookId);
            }
            return;
        }
        service.downloadSingle(info.getUrl(), bookId, new MarketStatusErrorCallback(this), info.getZipLength(),
                "loadChapter", loadState);
    }

    @Override
    public void run() {
        for (PerpareDataService.LoadListener l : getLoadListeners()) {
            l.onStart();
        }
        if (bookId.isAvailable()) {
            for (PerpareDataService.LoadListener l : getLoadListeners()) {
                l.doFinish(bookId);
            }
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(service)) {
            fail(service.getErrorMessage("502"));
            return;
        }
        if (ReadStatusHolder.isMarketStatusError(chapterInfo.marketStatus)) {
            fail(service.getErrorMessage("408"));
            return;
        }
        PreLoadResBean.ProLoadInfoResBean info = preLoad();
        if (info == null || info.getList() == null || info.getList().size() <= 0) {
            fail(service.getErrorMessage(NetworkUtils.isNetworkAvailable(service) ? "501" : "502"));
            return;
        }
        MarketHelper.updateChapterPayInfo(service, chapterInfo, bookId, 1, info.getList());
        PreLoadResBean.ProLoadCapInfoBean cap = info.getList().get(0);

        if (chapterInfo.payWay == 2) {
            service.payByRecharge(getActivity(), bookId, chapterInfo.confirmStatus, true,
                    LoadKeyBuilder.buildRechargeKey(service), loadState, new PreloadProgressListener(this, info));
        } else if ("0".equals(bookId.ispay) && !"0".equals(bookId.isalreadypay)) {
            // Charged and not paid: the order's answer carries the text.
            if (chapterInfo.bookstatus == 1 && chapterInfo.getLimitConfirmStatus() == 2) {
                service.asyncPay(getActivity(), bookId, true, LoadKeyBuilder.loadSbookKey(service),
                        new ChapterLoadCallbackFlagged(this, LoadKeyBuilder.loadSbookKey(service)));
            } else if (chapterInfo.bookstatus == 1) {
                new ConfirmRequestRunnable(this).run();
            } else {
                new RetryRequestRunnable(this).run();
            }
        } else if ("0".equals(cap.getSource()) && !TextUtils.isEmpty(info.getUrl())) {
            // Server zip. A paid chapter with a new pay url is ordered again once its text is in
            // place, so the order is on record under that url.
            PerpareDataService.DownloadCallback callback = new MarketStatusErrorCallback(this);
            if ("0".equals(bookId.isNewPayUrl) && "0".equals(bookId.ispay)) {
                callback = new ChapterLoadErrorCallback(this, new ChapterLoadOwner(this));
            }
            service.downloadSingle(info.getUrl(), bookId, callback, info.getZipLength(), "loadChapter", loadState);
        } else if ("0".equals(bookId.isalreadypay)) {
            service.asyncPay(getActivity(), bookId, true, LoadKeyBuilder.load1Key(service),
                    new ChapterLoadCallbackUnflagged(this, LoadKeyBuilder.load1Key(service)));
        } else {
            service.asyncPay(getActivity(), bookId, true, LoadKeyBuilder.buildFreeKey(service),
                    new ChapterLoadCallbackSimple(this));
        }
    }
}
