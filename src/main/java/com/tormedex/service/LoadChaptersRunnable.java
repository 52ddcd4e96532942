/*
 * Runs one chapter-loading task for a book and a starting catalogue entry. It tells the chapter's
 * registered listeners the task has started and fails at once when there is no network. Otherwise
 * it picks a route from the book's payWay, bookstatus, limit-confirm status and marketStatus, and
 * from loadMode. Each route either asks the server for preload info and hands the returned URL to
 * the service's download methods, or starts a payment through the service and blocks in
 * service.waitForSignal() until a pay callback built with this runnable finishes, then passes the
 * chapters to ChapterDownloadManager. firstChapterDone and downloading are cleared before each
 * payment and read after the wait, so they are the state shared with those callbacks; results go
 * both to the per-chapter LoadListener list and to the single service DownloadListener tied to
 * taskInfo.
 */
package com.tormedex.service;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.LoadWholeORChaptersTaskInfo;
import com.tormedex.bean.PreLoadResBean;
import com.tormedex.helper.ActionLogger;
import com.tormedex.net.NetApi;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;
import com.tormedex.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class LoadChaptersRunnable implements Runnable {
    /**
     * 是否第一章下载
     **/
    Boolean firstChapterDone = false;
    /**
     * 是否开始下载
     **/
    Boolean downloading = false;
    /**
     * Chapter count or mode given to CatelogDao lookups. In the bookstatus 2 route it selects the
     * method: 10 goes to the ten-chapter payment, 20 to the twenty-chapter payment, 40 or more to
     * the batch loop, and any other value fails.
     */
    int loadMode;
    /**
     * Starting chapter of the task. Its getKey() selects the listener list, and run() may change
     * its newUrl, isNewPayUrl and catelogfrom in memory before choosing a route.
     */
    CatelogInfo catelogInfo;
    BookInfo bookInfo;
    /**
     * Supplies the context for network, database and activity lookups, and the pay, download and
     * wait calls used throughout.
     */
    PerpareDataService service;

    String savePath = null;
    /**
     * Only read in downloadChapters: when it is non-null and shouldShowMask returns false for it,
     * the batch pay loop stops early.
     */
    Map checkMap = null;
    /**
     * Passed to the service listener's onDloadError and onDloadFinished and to every
     * ChapterDownloadManager call, so both sides refer to the same task.
     */
    LoadWholeORChaptersTaskInfo taskInfo;
    /**
     * service线程进度监听
     **/
    PerpareDataService.DownloadListener listener;
    /**
     * Also copied into loadParams. Where the free and dispatch routes check it, true skips the
     * downloadFirstChapter call for the starting chapter, and listeners get doFinish instead; the
     * paid routes decide by firstChapterDone.
     */
    boolean fromWhole;
    /**
     * 请求参数
     **/
    PreloadRequest loadParams;
    /**
     * Raw list filled only by run()'s first marketStatus switch for statuses 3, 6, 103 and 106. It
     * is then read by run()'s bookstatus 2 switch and by the free branch of downloadChapters for
     * the same statuses.
     */
    private ArrayList payChapterList = null;

    /**
     * 构造
     *
     * @param service       PerpareDataService
     * @param bookInfo      BookInfo
     * @param catelogInfo   CatelogInfo
     * @param loadMode      int
     * @param fromWhole     boolean
     * @param taskInfo      LoadWholeORChaptersTaskInfo
     * @param loadParams    LoadParams
     * @param listenerValue DownloadListener
     */
    public LoadChaptersRunnable(PerpareDataService service, BookInfo bookInfo, CatelogInfo catelogInfo,
            int loadMode, boolean fromWhole, LoadWholeORChaptersTaskInfo taskInfo, PreloadRequest loadParams,
            PerpareDataService.DownloadListener listenerValue) {
        this.service = service;
        this.bookInfo = bookInfo;
        this.catelogInfo = catelogInfo;
        this.loadMode = loadMode;
        this.taskInfo = taskInfo;
        this.listener = listenerValue;

        this.loadParams = loadParams;
        // loadParams must be non-null. It travels with every service and download-manager call, so
        // the fromWhole flag is written onto it as well as kept in the field.
        this.loadParams.fromWhole = fromWhole;

        this.fromWhole = fromWhole;
    }

    /**
     * 请求
     *
     * @param bookInfo    BookInfo
     * @param catelogIds  String
     * @param purchaseids String
     * @return ProLoadInfoResBean
     */
    public PreLoadResBean.ProLoadInfoResBean requestPreLoadInfo(BookInfo bookInfo, String catelogIds,
            String purchaseids) {
        // Calls the batch preload endpoint. An exception is logged and handled like an unusable
        // reply, so callers get null both for a failed call and for a response whose isAvailable()
        // is false.
        PreLoadResBean resBean = null;
        try {
            resBean = NetApi.getInstance(service).preLoadBatchChapters(bookInfo, catelogIds, purchaseids);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        PreLoadResBean.ProLoadInfoResBean proLoadInfoResBean = null;
        if (resBean != null && resBean.isAvailable()) {
            proLoadInfoResBean = resBean.getProLoadInfoResBean();
        }
        return proLoadInfoResBean;
    }

    /**
     * 获取service下载监听器
     *
     * @return ArrayList
     */
    public ArrayList getListeners() {
        // Looks up the listener list the service keeps under this chapter's key and narrows it
        // with filterByLevel; every loop in this class casts the entries to
        // PerpareDataService.LoadListener.
        ArrayList listeners = (ArrayList) service.getLoadingListeners().get(catelogInfo.getKey());
        listeners = service.filterByLevel(listeners);
        return listeners;
    }

    /**
     * 下载第一章
     *
     * @param catelogInfo catelogInfo
     */
    public void downloadFirstChapter(CatelogInfo catelogInfo) {
        // Fetches one chapter through getPreLoadInfo and sends each returned entry to a download
        // route chosen by its source.
        if (catelogInfo == null) {
            return;
        }
        String catelogId = "";
        // Only a chapter whose isdownload is "1" is requested; any other value leaves catelogId
        // empty and the method does nothing. The id gets a trailing comma, so catelogid 57 becomes
        // "57,", the same form run() builds for several ids.
        if (catelogInfo.isdownload.equals("1")) {
            catelogId = catelogId + catelogInfo.catelogid + ",";
        }
        if (!TextUtils.isEmpty(catelogId)) {

            PreLoadResBean.ProLoadInfoResBean proLoadInfoResBean =
                    getPreLoadInfo(bookInfo, catelogId, "");
            // No response, a null list or an empty list ends the call without telling any
            // listener.
            if (proLoadInfoResBean == null || proLoadInfoResBean.getList() == null
                    || proLoadInfoResBean.getList().size() <= 0) {
                return;
            }
            ArrayList<PreLoadResBean.ProLoadCapInfoBean> catelogBean = proLoadInfoResBean.getList();
            ArrayList<CatelogInfo> catelogInfoPayDowns = new ArrayList<CatelogInfo>();
            ArrayList<CatelogInfo> catelogInfoFreeDowns = new ArrayList<CatelogInfo>();
            // Each returned entry becomes a new CatelogInfo keyed by the response's book id.
            // Source "0" goes to the pay list, source "1" to the free list, and any other source
            // is dropped.
            for (PreLoadResBean.ProLoadCapInfoBean proLoadCapInfoBean : catelogBean) {
                CatelogInfo info =
                        new CatelogInfo(proLoadInfoResBean.getBookId(), proLoadCapInfoBean.getChapterId());
                info.catelogfrom = proLoadCapInfoBean.getSource();
                if (proLoadCapInfoBean.getSource().equals("0")) {
                    catelogInfoPayDowns.add(info);
                }
                if (proLoadCapInfoBean.getSource().equals("1")) {
                    catelogInfoFreeDowns.add(info);
                }
            }
            if (catelogInfoPayDowns.size() != 0 || catelogInfoFreeDowns.size() != 0) {
                // The activity is looked up once and reused for every free chapter's asyncPay
                // call.
                Activity activity = getActivity();
                if (catelogInfoPayDowns.size() != 0) {
                    String url = proLoadInfoResBean.getUrl();
                    // All pay-list entries go in one downloadList call that uses the response URL
                    // and zip length.
                    service.downloadList(url, catelogInfoPayDowns, null,
                            proLoadInfoResBean.getZipLength(), "loadChapters", loadParams);
                }
                if (catelogInfoFreeDowns.size() != 0) {
                    for (CatelogInfo catelogInfoFree : catelogInfoFreeDowns) {
                        CatelogInfo catelogInfoFrom =
                                CatelogDao.findCatelog(service, catelogInfoFree.bookid, catelogInfoFree.catelogid);
                        // A free chapter with no local catalogue row is skipped. The free chapters
                        // after it are still handled.
                        if (catelogInfoFrom == null) {
                            continue;
                        }
                        // Each free chapter gets its own order key and asyncPay call using the
                        // stored catalogue row. FreeChapterPayCallback receives this runnable and
                        // the entry built from the response.
                        String orderId = LoadKeyBuilder.buildFreeKey(service);
                        service.asyncPay(activity, catelogInfoFrom, true, orderId,
                                new FreeChapterPayCallback(this, catelogInfoFree));
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        // Every filtered listener gets onStart before any check, so even the no-network exit below
        // has already reported a start.
        for (Object listener : getListeners()) {
            ((PerpareDataService.LoadListener) listener).onStart();
        }
        // 无网络
        if (!NetworkUtils.isNetworkAvailable(service)) {
            // Fails with the service's "502" message and reports the task error before any server
            // request is made.
            for (Object listener : getListeners()) {
                ((PerpareDataService.LoadListener) listener).doLoadFail(service.getErrorMessage("502"),
                        catelogInfo, null);
            }
            // The service listener may be null; each exit in this class checks it before calling.
            if (listener != null) {
                listener.onDloadError("", taskInfo);
            }
            return;
        }

        // payWay=2 时直接分发下载
        if (bookInfo.payWay == 2) {
            // dispatchLoad covers the whole payWay 2 route, including its own failures, so run()
            // returns without making the preload request below.
            dispatchLoad();
            return;
        }

        // The preload request only refreshes chapter pay info through
        // MarketHelper.updateChapterPayInfo. Otherwise its result matters only for the bookstatus
        // 2 failure check further down.
        PreLoadResBean.ProLoadInfoResBean proLoadInfoResBean = null;
        // For bookstatus 1 the request is made only when the limit-confirm status is 1 and covers
        // one next chapter; a null result is ignored.
        if (bookInfo.bookstatus == 1) {
            if (bookInfo.getLimitConfirmStatus() == 1) {
                ArrayList<CatelogInfo> nextChapters =
                        CatelogDao.getNextChapters(service, catelogInfo, 1);
                if (nextChapters != null && nextChapters.size() > 0) {
                    // A starting chapter that is not yet available is put first in the list so it
                    // is included in the same request.
                    if (!catelogInfo.isAvailable()) {
                        nextChapters.add(0, catelogInfo);
                    }
                    String catelogId = "";
                    // Every id is followed by a comma, so chapters 12 and 13 give "12,13,".
                    for (CatelogInfo catelog : nextChapters) {
                        catelogId = catelogId + catelog.catelogid + ",";
                    }
                    proLoadInfoResBean = requestPreLoadInfo(bookInfo, catelogId, "");
                    if (proLoadInfoResBean != null && proLoadInfoResBean.getList() != null) {
                        if (proLoadInfoResBean.getList().size() > 0) {
                            // nextChapters.size() includes the starting chapter when it was
                            // inserted above.
                            MarketHelper.updateChapterPayInfo(service, bookInfo, catelogInfo, nextChapters.size(),
                                    proLoadInfoResBean.getList());
                        }
                    }
                }
            }
        } else if (bookInfo.bookstatus == 2) {
            // For bookstatus 2, loadMode chapters are looked up. An empty result ends the task
            // with a failure to the listeners and the task error.
            ArrayList<CatelogInfo> nextChapters =
                    CatelogDao.getNextChapters(service, catelogInfo, loadMode);
            if (nextChapters == null || nextChapters.size() <= 0) {
                for (Object listener : getListeners()) {
                    ((PerpareDataService.LoadListener) listener).doLoadFail("亲,后续已无可批量下载章节!",
                            catelogInfo, null);
                }

                if (listener != null) {
                    listener.onDloadError("", taskInfo);
                }
                return;
            } else {
                if (!catelogInfo.isAvailable()) {
                    nextChapters.add(0, catelogInfo);
                }
                String catelogId = "";
                for (CatelogInfo catelog : nextChapters) {
                    catelogId = catelogId + catelog.catelogid + ",";
                }
                proLoadInfoResBean = requestPreLoadInfo(bookInfo, catelogId, "");
                if (proLoadInfoResBean != null && proLoadInfoResBean.getList() != null) {
                    if (proLoadInfoResBean.getList().size() > 0) {
                        MarketHelper.updateChapterPayInfo(service, bookInfo, catelogInfo, nextChapters.size(),
                                proLoadInfoResBean.getList());
                    }
                }
            }
        }
        // A missing preload response fails the task only for bookstatus 2. The message depends
        // first on MarketHelper.isLimitedMarket, then on a fresh network check, because the
        // network may have dropped since the check at the start.
        if (proLoadInfoResBean == null && bookInfo.bookstatus == 2) {
            if (MarketHelper.isLimitedMarket(bookInfo.marketStatus)) {
                for (Object listener : getListeners()) {
                    ((PerpareDataService.LoadListener) listener).doLoadFail(service.getErrorMessage("408"),
                            catelogInfo, null);
                }
            } else if (NetworkUtils.isNetworkAvailable(service)) {
                for (Object listener : getListeners()) {
                    ((PerpareDataService.LoadListener) listener).doLoadFail(service.getErrorMessage("501"),
                            catelogInfo, null);
                }
            } else {
                for (Object listener : getListeners()) {
                    ((PerpareDataService.LoadListener) listener).doLoadFail(service.getErrorMessage("502"),
                            catelogInfo, null);

                }
            }

            if (listener != null) {
                listener.onDloadError("", taskInfo);
            }
        } else {
            // This switch only runs when ispay is set. For statuses 3, 6, 103 and 106 it is the
            // only place payChapterList is filled. With an empty ispay the list stays null, and
            // the bookstatus 2 switch below then takes the next chapters itself.
            if (!TextUtils.isEmpty(catelogInfo.ispay)) {
                switch (bookInfo.marketStatus) {
                    case 0:
                    case 1:
                    case 2:
                        // For statuses 0 to 2, a chapter with a newUrl other than "-1" is moved to
                        // the new pay URL form: newUrl becomes "-1" and isNewPayUrl becomes "1".
                        // This is done in memory and stored through a new entry with only the ids
                        // and those two fields set.
                        if (!TextUtils.isEmpty(catelogInfo.newUrl) && !("-1".equals(catelogInfo.newUrl))) {
                            catelogInfo.newUrl = "-1";
                            catelogInfo.isNewPayUrl = "1";
                            CatelogInfo catelogInfo1 =
                                    new CatelogInfo(catelogInfo.bookid, catelogInfo.catelogid);
                            catelogInfo1.newUrl = "-1";
                            catelogInfo1.isNewPayUrl = "1";
                            CatelogDao.updateCatelog(service, catelogInfo1);
                        }
                        break;
                    case 3:
                    case 6:
                    case 103:
                    case 106:
                        // The market is refreshed first. Bookstatus 1 then takes chapters from
                        // getChapters with the flag true, and bookstatus 2 takes the next loadMode
                        // chapters.
                        MarketHelper.updateBookMarket(service, bookInfo);
                        if (bookInfo.bookstatus == 1) {
                            payChapterList = CatelogDao.getChapters(service, catelogInfo, loadMode, true);
                            // Setting catelogfrom to "0" in memory meets one of the two conditions
                            // that later send the task to loadPayChapters; the other is
                            // isNewPayUrl being "0".
                            catelogInfo.catelogfrom = "0";
                            CatelogInfo firstCatelogInfo =
                                    CatelogDao.findCatelogOfBook(service, catelogInfo.bookid);
                            CatelogInfo catelogInfo1 =
                                    new CatelogInfo(firstCatelogInfo.bookid, firstCatelogInfo.catelogid);
                            catelogInfo1.ispayupload = "0";
                            CatelogDao.updateCatelog(service, catelogInfo1);
                        } else if (bookInfo.bookstatus == 2) {
                            payChapterList = CatelogDao.getNextChapters(service, catelogInfo, loadMode);
                        }
                        // Each listed chapter is stored with isalreadypay, catelogfrom and
                        // ispayupload all set to "0".
                        if (payChapterList != null && payChapterList.size() > 0) {
                            for (CatelogInfo chapter : (ArrayList<CatelogInfo>) payChapterList) {
                                CatelogInfo catelogInfo1 = new CatelogInfo(chapter.bookid, chapter.catelogid);
                                catelogInfo1.isalreadypay = "0";
                                catelogInfo1.catelogfrom = "0";
                                catelogInfo1.ispayupload = "0";
                                CatelogDao.updateCatelog(service, catelogInfo1);
                            }
                        }
                        break;
                    case 4:
                        // Status 4 sets catelogfrom only when isNewPayUrl is already "0", which
                        // makes the later pay-chapter condition true.
                        if ("0".equals(catelogInfo.isNewPayUrl)) {
                            catelogInfo.catelogfrom = "0";
                        }
                        break;
                    default:
                        break;
                }
            }
            // After the switch, bookstatus 1 is routed by limit-confirm status, bookstatus 2 by
            // loadMode, and any other bookstatus fails.
            if (bookInfo.bookstatus == 1) {
                if (bookInfo.getLimitConfirmStatus() == 2) {
                    // Limit-confirm status 2 needs no payment: a missing starting chapter is
                    // fetched, listeners are finished, and the download manager starts with no
                    // result chapter and a count of 0.
                    if (!fromWhole && !catelogInfo.isAvailable()) {
                        downloadFirstChapter(catelogInfo);
                        LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
                    }
                    for (Object listener : getListeners()) {
                        ((PerpareDataService.LoadListener) listener).doFinish(catelogInfo);
                    }
                    ChapterDownloadManager.getInstance().dispatchDownload(service, this, bookInfo, taskInfo,
                            null, 0, catelogInfo, listener, loadParams);
                    return;
                } else if (bookInfo.getLimitConfirmStatus() == 1) {
                    // Limit-confirm status 1 pays for one next chapter. When the starting entry
                    // has isNewPayUrl and catelogfrom both "0", it goes through loadPayChapters
                    // with limitConfirm true; otherwise it uses the single-chapter payment.
                    ArrayList<CatelogInfo> catelogInfos =
                            CatelogDao.getNextChapters(service, catelogInfo, 1);
                    if (catelogInfos != null && catelogInfos.size() > 0) {
                        CatelogInfo result = catelogInfos.get(0);
                        if ("0".equals(catelogInfo.isNewPayUrl) && "0".equals(catelogInfo.catelogfrom)) {
                            loadPayChapters(loadMode, catelogInfos, result, true);
                        } else {
                            downloadChapter(result);
                        }
                    } else {
                        // 后续无可批量下载章节
                        if (!fromWhole && !catelogInfo.isAvailable()) {
                            downloadFirstChapter(catelogInfo);
                            LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
                        }
                        for (Object listener : getListeners()) {
                            ((PerpareDataService.LoadListener) listener).doFinish(catelogInfo);
                        }

                        ChapterDownloadManager.getInstance().dispatchDownload(service, this, bookInfo, taskInfo,
                                null, 0, catelogInfo, listener, loadParams);
                    }

                } else {
                    // Any other limit-confirm status fails with the message getErrorMessage
                    // returns for null, and the task error is reported.
                    for (Object listener : getListeners()) {
                        ((PerpareDataService.LoadListener) listener).doLoadFail(
                                service.getErrorMessage((String) null), catelogInfo, null);
                    }

                    if (listener != null) {
                        listener.onDloadError("", taskInfo);
                    }
                    return;
                }

            } else if (bookInfo.bookstatus == 2) {
                ArrayList<CatelogInfo> nextChapters;
                // These cases must stay the same as those in the earlier switch, because
                // payChapterList is only filled there (and stays null when ispay is empty).
                switch (bookInfo.marketStatus) {
                    case 3:
                    case 6:
                    case 103:
                    case 106:
                        // A non-null payChapterList already holds the chapters found in the first
                        // switch, so the lookup is not repeated.
                        nextChapters = payChapterList != null ? payChapterList
                                : CatelogDao.getNextChapters(service, catelogInfo, loadMode);
                        break;
                    default:
                        nextChapters =
                                CatelogDao.getNextChapters(service, catelogInfo, loadMode);
                        break;
                }
                if (nextChapters != null && nextChapters.size() > 0) {
                    // result is the first next chapter and is the one passed to the pay or preload
                    // call.
                    CatelogInfo result = nextChapters.get(0);
                    // In every mode, isNewPayUrl and catelogfrom both "0" send the task to
                    // loadPayChapters. Otherwise mode 10 uses the ten-chapter payment, 20 the
                    // twenty-chapter one, and 40 or more the batch loop; a mode such as 5 or 30
                    // fails.
                    if (loadMode == 10) {
                        if (catelogInfo.isNewPayUrl != null && "0".equals(catelogInfo.isNewPayUrl)
                                && "0".equals(catelogInfo.catelogfrom)) {
                            loadPayChapters(10, nextChapters, result, false);
                        } else {
                            downloadNextChapters(nextChapters, result);
                        }
                    } else if (loadMode == 20) {
                        if (catelogInfo.isNewPayUrl != null && "0".equals(catelogInfo.isNewPayUrl)
                                && "0".equals(catelogInfo.catelogfrom)) {
                            loadPayChapters(20, nextChapters, result, false);
                        } else {
                            downloadFromCatelog(nextChapters, result);
                        }
                    } else if (loadMode >= 40) {
                        if (catelogInfo.isNewPayUrl != null && "0".equals(catelogInfo.isNewPayUrl)
                                && "0".equals(catelogInfo.catelogfrom)) {
                            loadPayChapters(loadMode, nextChapters, result, false);
                        } else {
                            downloadChapters(loadMode);
                        }
                    } else {
                        for (Object listener : getListeners()) {
                            ((PerpareDataService.LoadListener) listener).doLoadFail(
                                    service.getErrorMessage((String) null), catelogInfo, null);
                        }
                        if (listener != null) {
                            listener.onDloadError("", taskInfo);
                        }
                        return;
                    }
                } else {
                    // With no next chapters the task still counts as done: a missing starting
                    // chapter is fetched, otherwise listeners get doFinish, and the task listener
                    // gets onDloadFinished rather than an error.
                    if (!fromWhole && !catelogInfo.isAvailable()) {
                        downloadFirstChapter(catelogInfo);
                    } else {
                        for (Object listener : getListeners()) {
                            ((PerpareDataService.LoadListener) listener).doFinish(catelogInfo);
                        }
                    }
                    if (listener != null) {
                        listener.onDloadFinished(taskInfo);
                    }
                }
            } else {
                // Any bookstatus other than 1 or 2 fails here with the message for null.
                for (Object listener : getListeners()) {
                    ((PerpareDataService.LoadListener) listener).doLoadFail(
                            service.getErrorMessage((String) null), catelogInfo, null);
                }
                if (listener != null) {
                    listener.onDloadError("", taskInfo);
                }
                return;
            }
        }
    }

    /**
     * The catelogInfo parameter hides the field. It is the single chapter that is requested and
     * downloaded with downloadSingle, and PayChaptersDownloadCallback receives it with the chapter
     * list, limitConfirm and loadMode.
     */
    private void loadPayChapters(int loadMode, final ArrayList<CatelogInfo> nextChapters,
            final CatelogInfo catelogInfo, final boolean limitConfirm) {
        // The bare catelogid is sent here, without the trailing comma used in the other requests.
        PreLoadResBean.ProLoadInfoResBean proLoadInfoResBean =
                getPreLoadInfo(bookInfo, catelogInfo.catelogid, "");
        // With no response, the chapter listeners get a failure; which message they get
        // depends on the network at this moment. The service listener gets an error.
        if (proLoadInfoResBean == null) {
            // Failure messages name this.catelogInfo, the task's starting chapter, not the chapter
            // that was requested.
            for (Object listener : getListeners()) {
                if (NetworkUtils.isNetworkAvailable(service)) {
                    ((PerpareDataService.LoadListener) listener).doLoadFail(service.getErrorMessage("501"),
                            this.catelogInfo, null);
                } else {
                    ((PerpareDataService.LoadListener) listener).doLoadFail(service.getErrorMessage("502"),
                            this.catelogInfo, null);
                }
            }
            if (listener != null) {
                listener.onDloadError("", taskInfo);
            }
        } else if (proLoadInfoResBean.getList() != null && proLoadInfoResBean.getList().size() > 0) {
            String url = proLoadInfoResBean.getUrl();
            service.downloadSingle(url, catelogInfo,
                    new PayChaptersDownloadCallback(this, catelogInfo, nextChapters, limitConfirm, loadMode),
                    proLoadInfoResBean.getZipLength(), "loadChapters", loadParams);
        } else {
            // A usable response with a null or empty list fails with the message for null.
            for (Object listener : getListeners()) {
                ((PerpareDataService.LoadListener) listener)
                        .doLoadFail(service.getErrorMessage((String) null), this.catelogInfo, null);
            }
            if (listener != null) {
                listener.onDloadError("", taskInfo);
            }
        }
    }

    /**
     * 获取相应请求参数
     *
     * @param bookInfo    bookInfo
     * @param catelogIds  catelogIds
     * @param purchaseids purchaseids
     * @return 相应参数
     */
    private PreLoadResBean.ProLoadInfoResBean getPreLoadInfo(BookInfo bookInfo, String catelogIds,
            String purchaseids) {
        // Works like requestPreLoadInfo but calls preLoadChapters instead of the batch endpoint;
        // downloadFirstChapter and loadPayChapters use this one, and run() uses the batch one.
        PreLoadResBean resBean = null;
        try {
            resBean = NetApi.getInstance(service).preLoadChapters(bookInfo, catelogIds, purchaseids);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        PreLoadResBean.ProLoadInfoResBean proLoadInfoResBean = null;
        if (resBean != null && resBean.isAvailable()) {
            proLoadInfoResBean = resBean.getProLoadInfoResBean();
        }
        return proLoadInfoResBean;
    }

    /**
     * 下载下一批
     *
     * @param nextChapters ArrayList
     * @param result       CatelogInfo
     */
    final void downloadNextChapters(final ArrayList<CatelogInfo> nextChapters, CatelogInfo result) {
        // Non-free markets pay for ten chapters starting at result and wait for the callback; free
        // markets skip payment and dispatch at once.
        if (!MarketHelper.isFreeMarket(bookInfo.marketStatus)) {
            // Both flags are cleared before paying, so values left by an earlier payment in this
            // runnable cannot decide this one.
            firstChapterDone = false;
            downloading = false;
            String uniqueString = LoadKeyBuilder.buildTenKey(service);
            service.payTenChapters(getActivity(), result, 1, true,
                    uniqueString, new TenChaptersPayCallback(this, result, nextChapters, uniqueString));
            // Blocks until the service is signalled. TenChaptersPayCallback holds this runnable
            // and the key, and the flags are read only after this returns.
            service.waitForSignal();
            // If downloading is still false, nothing is dispatched and no listener is called on
            // this path.
            if (downloading) {
                if (firstChapterDone) {
                    downloadFirstChapter(catelogInfo);
                    LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
                }
                // The book is read again from the database before dispatch, so values stored
                // during payment are used. The dispatch carries result and a count of 10.
                BookInfo localbookInfo = CatelogDao.findBook(service, catelogInfo.bookid);
                ChapterDownloadManager.getInstance().dispatchDownload(service, this, localbookInfo, taskInfo,
                        result, 10, catelogInfo, listener, loadParams);
            }
        } else {
            // Free market: a whole-book task or an already available chapter only finishes the
            // listeners; otherwise the starting chapter is fetched first.
            if (fromWhole || catelogInfo.isAvailable()) {
                ArrayList listenerList = getListeners();
                if (listenerList != null && listenerList.size() > 0) {
                    for (Object listenerObj : listenerList) {
                        ((PerpareDataService.LoadListener) listenerObj).doFinish(catelogInfo);
                    }
                }
            } else {
                downloadFirstChapter(catelogInfo);
                LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
            }
            BookInfo localbookInfo = CatelogDao.findBook(service, catelogInfo.bookid);
            ChapterDownloadManager.getInstance().dispatchDownload(service, this, localbookInfo, taskInfo,
                    result, 10, catelogInfo, listener, loadParams);
        }
    }

    /**
     * Asks the service for the activity tied to the starting chapter; every pay call in this class
     * uses it.
     */
    private Activity getActivity() {
        return service.getActivity(catelogInfo);
    }

    /**
     * 下载单个章节
     *
     * @param catelogres Bookres
     */
    final void downloadChapter(final CatelogInfo catelogres) {
        // Pays for one chapter through paySingleBook with the book's confirmStatus. Unlike the ten
        // and twenty variants, listeners get doFinish when the first chapter was not needed, and
        // the dispatch has no result chapter and a count of 0.
        if (!MarketHelper.isFreeMarket(bookInfo.marketStatus)) {
            firstChapterDone = false;
            downloading = false;
            String uniqueString = LoadKeyBuilder.buildSingleKey(service);
            service.paySingleBook(getActivity(), catelogres, bookInfo.confirmStatus, true,
                    uniqueString, bookInfo, loadParams,
                    new SingleChapterPayCallback(this, catelogres, uniqueString));
            service.waitForSignal();
            if (downloading) {
                if (firstChapterDone) {
                    downloadFirstChapter(catelogInfo);
                    LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
                } else {
                    for (Object listener : getListeners()) {
                        ((PerpareDataService.LoadListener) listener).doFinish(catelogInfo);
                    }
                }
                BookInfo localbookInfo = CatelogDao.findBook(service, catelogInfo.bookid);
                ChapterDownloadManager.getInstance().dispatchDownload(service, this, localbookInfo, taskInfo,
                        null, 0, catelogInfo, listener, loadParams);
            }
        } else {
            // Free market: no payment; the starting chapter is fetched only for a task that is not
            // whole-book and whose chapter is missing.
            if (!fromWhole && !catelogInfo.isAvailable()) {
                downloadFirstChapter(catelogInfo);
                LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
            }
            BookInfo localbookInfo = CatelogDao.findBook(service, catelogInfo.bookid);
            ChapterDownloadManager.getInstance().dispatchDownload(service, this, localbookInfo, taskInfo,
                    null, 0, catelogInfo, listener, loadParams);
        }
    }

    /**
     * 下载下批20章
     *
     * @param nextChapters ArrayList
     * @param result       CatelogInfo
     */
    final void downloadFromCatelog(final ArrayList<CatelogInfo> nextChapters,
            CatelogInfo result) {
        // Pays for twenty chapters from result through payTwentyChapters, then waits and
        // dispatches with a count of 20; the free branch matches downloadNextChapters.
        if (!MarketHelper.isFreeMarket(bookInfo.marketStatus)) {
            firstChapterDone = false;
            downloading = false;
            String uniquestring = LoadKeyBuilder.buildTwentyKey(service);
            service.payTwentyChapters(getActivity(), result, 1, 1, true, uniquestring,
                    new TwentyChaptersPayCallback(this, result, nextChapters, uniquestring));

            service.waitForSignal();
            if (downloading) {

                if (firstChapterDone) {
                    downloadFirstChapter(catelogInfo);
                    LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
                }
                BookInfo localbookInfo = CatelogDao.findBook(service, catelogInfo.bookid);
                ChapterDownloadManager.getInstance().dispatchDownload(service, this, localbookInfo, taskInfo,
                        result, 20, catelogInfo, listener, loadParams);
            }
        } else {
            if (fromWhole || catelogInfo.isAvailable()) {
                ArrayList listenerList = getListeners();
                if (listenerList != null && listenerList.size() > 0) {
                    for (Object listenerObj : listenerList) {
                        ((PerpareDataService.LoadListener) listenerObj).doFinish(catelogInfo);
                    }
                }
            } else {
                downloadFirstChapter(catelogInfo);
                LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
            }
            BookInfo localbookInfo = CatelogDao.findBook(service, catelogInfo.bookid);
            ChapterDownloadManager.getInstance().dispatchDownload(service, this, localbookInfo, taskInfo,
                    result, 20, catelogInfo, listener, loadParams);
        }
    }

    /**
     * 下载选择的几章
     *
     * @param nextChapters Integer
     */
    final void downloadChapters(final Integer nextChapters) {
        // The parameter is a chapter count, not a list. Payment runs in rounds of 20 with i =
        // count / 20 by integer division, so 50 gives 2 rounds.
        if (!MarketHelper.isFreeMarket(bookInfo.marketStatus)) {
            int i = nextChapters / 20;
            firstChapterDone = false;
            downloading = false;
            boolean needDownToPay = true;
            // The list that is downloaded is fetched once, before any round, from getChaptersFrom
            // using the full count.
            ArrayList<CatelogInfo> nextchapters =
                    CatelogDao.getChaptersFrom(service, catelogInfo, nextChapters);

            CatelogInfo result = null;
            for (int u = 0; u < i; u++) {
                //批量支付 20*n
                LogUtils.logDebug("downloadChapters: 批量支付20*n支付查询付费章节");
                // Each round repeats the same next-20 query from the starting entry; an empty
                // result skips that round's payment.
                ArrayList<CatelogInfo> payresult = CatelogDao.getNextChapters(service,
                        catelogInfo, 20);
                if (payresult != null && payresult.size() > 0) {
                    CatelogInfo resultinfo = payresult.get(0);
                    if (result == null) {
                        result = resultinfo;
                    }
                    LogUtils.logDebug("downloadChapters: 批量支付20*n支付开始");
                    final String numberstr = LoadKeyBuilder.buildBatchKey(service,
                            nextChapters + "");
                    int confirmstatus;
                    // The field bookInfo is replaced by a fresh database read in each round. The
                    // first round passes confirm status 1, and later rounds pass the reloaded
                    // confirmStatus.
                    bookInfo = CatelogDao.findBook(service, bookInfo.bookid);
                    confirmstatus =
                            u == 0 ? 1
                                    : bookInfo.confirmStatus;
                    // i is passed as the number of rounds, and the key is built from the total
                    // count as text, such as "60".
                    service.payTwentyChapters(
                            getActivity(), resultinfo, confirmstatus, i, true, numberstr,
                            new BatchChaptersPayCallback(this, resultinfo, payresult, numberstr));
                    //等待20*n完成
                    service.waitForSignal();
                }

                // With a check map set, the loop stops as soon as shouldShowMask returns false,
                // even before any download has started.
                if (checkMap != null
                        && !PerpareDataService.shouldShowMask(service, bookInfo.bookid, checkMap)) {
                    break;
                }
                // A round whose payment left downloading false moves on, so a later round can
                // still start the download.
                if (!downloading) {
                    continue;
                }
                // needDownToPay lets the download run at most once, after the first round that
                // ends with downloading true.
                if (!needDownToPay) {
                    continue;
                }
                LogUtils.logDebug("downloadChapters: 下载开始,章节数目:"
                        + nextchapters.size());
                if (firstChapterDone) {
                    downloadFirstChapter(catelogInfo);
                    LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
                }
                BookInfo localbookInfo = CatelogDao.findBook(service, catelogInfo.bookid);
                // 生成一个存储的文件夹
                String comicStatus = Environment.getExternalStorageState();
                // 只在第一次支付成功后下载
                needDownToPay = false;
                if (comicStatus.equals(Environment.MEDIA_MOUNTED)) {
                    File myDir = null;
                    // service.storagePath is created if it does not exist, then passed to
                    // downloadToDir with the full chapter list fetched before the loop.
                    myDir = new File(service.storagePath);
                    if (myDir != null && !myDir.exists()) {
                        myDir.mkdirs();
                    }
                    ChapterDownloadManager.getInstance().downloadToDir(service, myDir, localbookInfo, taskInfo,
                            nextchapters, catelogInfo, listener, this, null, loadParams);
                }
            }
        } else {
            if (fromWhole || catelogInfo.isAvailable()) {
                ArrayList listenerList = getListeners();
                if (listenerList != null && listenerList.size() > 0) {
                    for (Object listenerObj : listenerList) {
                        ((PerpareDataService.LoadListener) listenerObj).doFinish(catelogInfo);
                    }
                }
            } else {
                downloadFirstChapter(catelogInfo);
                LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
            }

            ArrayList<CatelogInfo> nextchapters;
            // For statuses 3, 6, 103 and 106 the list from run()'s first switch is reused; other
            // statuses fetch loadMode chapters from the starting entry.
            switch (bookInfo.marketStatus) {
                case 3:
                case 6:
                case 103:
                case 106:
                    nextchapters = payChapterList;
                    break;
                default:
                    nextchapters = CatelogDao.getChaptersFrom(service, catelogInfo, nextChapters);
                    break;
            }

            BookInfo localbookInfo = CatelogDao.findBook(service, catelogInfo.bookid);
            // 生成一个存储的文件夹
            String comicStatus = Environment.getExternalStorageState();
            if (comicStatus.equals(Environment.MEDIA_MOUNTED)) {
                File myDir = null;
                myDir = new File(service.storagePath);
                if (myDir != null && !myDir.exists()) {
                    myDir.mkdirs();
                }
                ChapterDownloadManager.getInstance().downloadToDir(service, myDir, localbookInfo, taskInfo,
                        nextchapters, catelogInfo, listener, this, null, loadParams);

            }
        }
    }

    /**
     * Handles payWay 2 by one of three routes: direct dispatch, the no-payment case for bookstatus
     * 1 with limit-confirm status 2, or a recharge payment for the next chapter.
     */
    private void dispatchLoad() {
        // With directDispatch nothing is paid. The download starts with loadParams.loadCount as
        // the count and the starting chapter as the result chapter.
        if (loadParams.directDispatch) {
            if (!fromWhole) {
                if (!catelogInfo.isAvailable()) {
                    downloadFirstChapter(catelogInfo);
                    LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
                } else {
                    ArrayList listenerList = getListeners();
                    if (listenerList != null && listenerList.size() > 0) {
                        for (Object listenerObj : listenerList) {
                            ((PerpareDataService.LoadListener) listenerObj).doFinish(catelogInfo);
                        }
                    }
                }
            } else {
                ArrayList listenerList = getListeners();
                if (listenerList != null && listenerList.size() > 0) {
                    for (Object listenerObj : listenerList) {
                        ((PerpareDataService.LoadListener) listenerObj).doFinish(catelogInfo);
                    }
                }
            }
            ChapterDownloadManager.getInstance().dispatchDownload(service, this, bookInfo, taskInfo,
                    catelogInfo, loadParams.loadCount, catelogInfo, listener, loadParams);
            return;
        }
        // Same no-payment handling as in run() for bookstatus 1 with limit-confirm status 2.
        if (bookInfo.bookstatus == 1 && bookInfo.getLimitConfirmStatus() == 2) {
            if (!fromWhole && !catelogInfo.isAvailable()) {
                downloadFirstChapter(catelogInfo);
                LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
            }
            for (Object listener : getListeners()) {
                ((PerpareDataService.LoadListener) listener).doFinish(catelogInfo);
            }
            ChapterDownloadManager.getInstance().dispatchDownload(service, this, bookInfo, taskInfo,
                    null, 0, catelogInfo, listener, loadParams);
            return;
        }

        ArrayList<CatelogInfo> catelogInfos =
                CatelogDao.getNextChapters(service, catelogInfo, 1);
        String string = LoadKeyBuilder.buildRechargeKey(service);
        if (catelogInfos != null && catelogInfos.size() > 0) {
            CatelogInfo result = catelogInfos.get(0);
            // The filtered listeners are stored on loadParams before paying, so payByRecharge
            // receives them with the request.
            loadParams.listeners = getListeners();
            service.payByRecharge(getActivity(), result, bookInfo.confirmStatus, true, string,
                    loadParams, new RechargeChaptersPayCallback(this));
            service.waitForSignal();
            // As in the other paid routes, the download is dispatched only if downloading was set
            // by the time the wait ended, and it uses loadMode as the count.
            if (downloading) {
                if (firstChapterDone) {
                    downloadFirstChapter(catelogInfo);
                    LogUtils.logError("downloadChapters: 下载第一章节完成");
                }
                BookInfo localbookInfo = CatelogDao.findBook(service, catelogInfo.bookid);
                ChapterDownloadManager.getInstance().dispatchDownload(service, this, localbookInfo, taskInfo,
                        result, loadMode, catelogInfo, listener, loadParams);
            }
        } else {
            // With no next chapter, bookstatus 1 ends as finished. The book is stored with
            // confirmStatus 2 and isAddBook 2 through a new BookInfo holding only the id and those
            // fields, and action "3" is logged only when the in-memory isAddBook was not 2.
            if (bookInfo.bookstatus == 1) {
                if (!fromWhole && !catelogInfo.isAvailable()) {
                    downloadFirstChapter(catelogInfo);
                    LogUtils.logError("LoadChaptersRunnable: 下载第一章节完成");
                }
                for (Object listener : getListeners()) {
                    ((PerpareDataService.LoadListener) listener).doFinish(catelogInfo);
                }
                BookInfo readBookInfo = new BookInfo();
                readBookInfo.bookid = bookInfo.bookid;
                readBookInfo.confirmStatus = 2;
                readBookInfo.isAddBook = 2;
                CatelogDao.updateBook(service, readBookInfo);
                if (bookInfo.isAddBook != 2) {
                    ActionLogger.logAction(service, "3");
                }
                ChapterDownloadManager.getInstance().dispatchDownload(service, this, bookInfo, taskInfo,
                        null, 0, catelogInfo, listener, loadParams);
            } else {
                // Other bookstatus values fail with the fixed message and the task error.
                for (Object listener : getListeners()) {
                    ((PerpareDataService.LoadListener) listener).doLoadFail("亲,该书暂不支持批量下载",
                            catelogInfo, null);
                }
                if (listener != null) {
                    listener.onDloadError("", taskInfo);
                }
            }
        }
    }
}
