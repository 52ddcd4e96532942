/*
 * Prepares book chapters for reading. It buys chapters through one of two pay SDKs, downloads and
 * unpacks chapter packages, stores chapter text under external storage, records the results
 * through CatelogDao, and reports outcomes to per-chapter LoadListener objects. loadingListeners
 * maps a chapter key to the listeners waiting on it, loadingTasks maps a key to its
 * LoadWholeORChaptersTaskInfo, and preloadingPaths holds package URLs whose preload download is in
 * progress. Work runs on two pools and on new threads. The pools and maps are created in onCreate,
 * so onCreate must run before any other method. Pay results flow through handlePayResult into
 * saveChapterContent, which writes the file and the database row.
 */
package com.tormedex.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.aikan.R;
import com.tormedex.AppContext;
import com.tormedex.activity.reader.ReaderUtils;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.LoadWholeORChaptersTaskInfo;
import com.tormedex.download.DownloadTask;
import com.tormedex.net.NetApi;
import com.tormedex.net.ServerApi;
import com.tormedex.net.ServerConfig;
import com.tormedex.pay.Listener;
import com.tormedex.pay.Observer;
import com.tormedex.pay.mapping.UtilDalreren;
import com.tormedex.recharge.RechargeObserver;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.DeviceInfo;
import com.tormedex.util.EventUtils;
import com.tormedex.util.FileUtils;
import com.tormedex.util.LogUtils;
import com.tormedex.util.NetworkUtils;
import com.tormedex.util.PayUtils;
import com.tormedex.util.ServerTimeSync;
import com.tormedex.util.SvnInfoReader;
import com.tormedex.util.ZipUtils;
import com.dalreren.bean.Action;
import com.dalreren.recharge.api.UtilRecharge;
import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.iss.http.exception.RequestException;
import com.iss.util.AppUtils;
import com.iss.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * A bound Android service. onCreate stores the running object in the static instance field so that
 * static helpers and LoadListener can reach it.
 */
public class PerpareDataService extends Service {

    public static int defaultOrderState = 1;
    public static int maxOrderCount = 10;
    /**
     * Set in onCreate and never cleared. LoadListener's final do* methods and doLoadFail
     * dereference it, so they need a created service.
     */
    public static PerpareDataService instance;
    /**
     * onCreate sizes the main pool as threadCount + 1, which is 6 threads.
     */
    public final int threadCount = 5;
    /**
     * sd root
     */
    public final String storagePath = Environment.getExternalStorageDirectory()
            + File.separator + ".ishugui/books/";
    /**
     * the binder representing the service
     */
    public Binder binder;
    /**
     * thread pool for this service
     */
    ExecutorService executor;
    /**
     * Two-thread pool. In this class it only runs the PayCheckCallbackTask submitted by
     * checkPayChapter.
     */
    ExecutorService payExecutor;
    /**
     * the listener collection for the chapter load
     */
    HashMap loadingListeners;
    /**
     * Keys are raw download paths of "PreloadChapters" downloads that are in progress, and the
     * values are empty strings. downloadList adds a key before downloading and downloadFile
     * removes it in its finally block, so a second preload of the same path is skipped meanwhile.
     */
    HashMap preloadingPaths;
    /**
     * Chapter key to task info. startWholeLoad and loadChapter add entries. removeWholeTask and
     * cancelAllTasks remove them. hasLoadingTasks and checkAndOrder treat any entry as "busy".
     */
    HashMap loadingTasks;
    ArrayList pendingList;
    /**
     * Threads that notifyWaiters has released but that have not yet returned from waitForSignal.
     * It is read and written only while holding this service's monitor.
     */
    final HashSet signalled = new HashSet();
    /**
     * Created in onCreate and handed out by getCache. This class never reads or writes its
     * entries.
     */
    HashMap cacheMap;
    /**
     * Passed to every WholeLoadTask and LoadChaptersRunnable. startWholeLoad also calls its
     * onDloadError directly when a task for the key already exists.
     */
    public DownloadListener callback = new ServiceDownloadListener(this);
    int taskCounter = 0;

    /**
     * Builds the parameter map for a pay SDK order. It returns null unless catelogInfo is non-null
     * and has a non-empty bookid, payUrl and catelogid, and every pay method treats null as a
     * failure. i is the confirm status passed through BookInfo.getLimitConfirmStatus, i2 is the
     * order count, z selects the preloading flag, and str is sent as desc_from.
     */
    HashMap buildPayParams(Activity activity, CatelogInfo catelogInfo, int i, int i2,
                           boolean z, String str) {

        HashMap hashMap = null;
        if (catelogInfo != null && !TextUtils.isEmpty(catelogInfo.bookid)
                && !TextUtils.isEmpty(catelogInfo.payUrl)
                && !TextUtils.isEmpty(catelogInfo.catelogid)) {
            hashMap = new HashMap();
            if (!TextUtils.isEmpty(catelogInfo.isNewPayUrl)) {
                hashMap.put("isNewPayUrl", catelogInfo.isNewPayUrl);
            }
            String str2;
            // newUrl replaces payUrl unless it is empty or "-1". For example, newUrl "-1" with
            // payUrl "p" sends "p".
            if (!"-1".equals(catelogInfo.newUrl) && !TextUtils.isEmpty(catelogInfo.newUrl)) {
                str2 = catelogInfo.newUrl;
            } else {
                str2 = catelogInfo.payUrl;
            }

            String replaceParam;
            // indexOf must be above 0, so "vt=2" has to appear after the first character. Matching
            // URLs get vt set to "9" and cm set to the "default_cm" value of "contants_value_ex".
            // A fixed channel text is used when that value is empty.
            if (!TextUtils.isEmpty(str2) && str2.indexOf("vt=2") > 0) {
                String confGet = UtilDalreren.getDefault(activity).confGet(activity,
                        "contants_value_ex", "default_cm");
                if (TextUtils.isEmpty(confGet)) {
                    confGet = "CM_CHANNEL_PLACEHOLDER";
                }
                replaceParam = UrlUtils.replaceParam(str2, "vt", "9");
                replaceParam = UrlUtils.replaceParam(replaceParam, "cm", confGet);
            } else {
                replaceParam = str2;
            }

            hashMap.put("url", replaceParam);
            // When the neighbour option is on for the book, the next chapter's nextPayUrl is
            // preferred. If there is no next chapter, or that URL is empty, the previous chapter's
            // prePayUrl is used. With neither available, the key is left out. saveChapterContent
            // is what stores these URLs.
            if (UtilDalreren.getDefault(getApplicationContext()).
                    isUseNeighbour(catelogInfo.bookid)) {
                CatelogInfo nextCatelog = CatelogDao.
                        getNextCatelog(getApplicationContext(), catelogInfo);
                if (nextCatelog == null || TextUtils.isEmpty(nextCatelog.nextPayUrl)) {
                    CatelogInfo preCatelog = CatelogDao.
                            getPrevCatelog(getApplicationContext(), catelogInfo);
                    if (preCatelog != null && !TextUtils.isEmpty(preCatelog.prePayUrl)) {
                        hashMap.put("neighbourChapterUrl", preCatelog.prePayUrl);
                    }
                } else {
                    hashMap.put("neighbourChapterUrl", nextCatelog.nextPayUrl);
                }
            }
            hashMap.put("order_state", String.valueOf(BookInfo.getLimitConfirmStatus(i)));
            hashMap.put("book_id", catelogInfo.bookid);
            hashMap.put("chapter_id", catelogInfo.catelogid);
            // order_count is only sent for counts above one. Among the callers here, only
            // payTwentyChapters can pass anything other than 1.
            if (i2 > 1) {
                hashMap.put("order_count", String.valueOf(i2));
            }
            // The flag is inverted: z true (a foreground order) sends "0", and z false sends "1".
            hashMap.put("isPreloading", z ? "0" : "1");
            hashMap.put("desc_from", str);
            hashMap.put("pay_mask", AppContext.payMaskEnabled ? "1" : "0");
            hashMap.put("serviceUrl", ServerConfig.getServiceUrl());
            hashMap.put("apiVersion", AppUtils.getVersionName(this));
            hashMap.put("userId", AppPreferences.getInstance(this).getUserId());
            hashMap.put("channelCode", DeviceInfo.getChannel(this));
            hashMap.put("url_base", ServerConfig.getBaseUrl());
            hashMap.put("reqChannelFee", AppPreferences.getInstance(this).getChannelFee());
            hashMap.put("reqRechargeSupport", "2");
            hashMap.put("req.app.code", DeviceInfo.getProductName());
            hashMap.put("req.version.name", AppUtils.getVersionName(this));
        }
        return hashMap;
    }

    /**
     * Builds the parameter map for the recharge SDK. It returns null only for a null context, and
     * all lookups go through the application context. moneyId and rechargeWay are added only when
     * non-empty. The client agent is added only when a revision is available.
     */
    public static HashMap buildRechargeParams(Context context, String descFrom, String moneyId,
                                              String rechargeWay) {
        HashMap hashMap = null;
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            hashMap = new HashMap();
            hashMap.put("desc_from", descFrom);
            hashMap.put("serviceUrl", ServerConfig.getServiceUrl());
            hashMap.put("apiVersion", AppUtils.getVersionName(applicationContext));
            hashMap.put("rCode", String.valueOf(AppUtils.getVersionCode(applicationContext)));
            hashMap.put(RechargeMsgResult.USER_ID, AppPreferences.getInstance(applicationContext).getUserId());
            hashMap.put(RechargeMsgResult.CHANNEL_CODE, DeviceInfo.getChannel(applicationContext));
            if (!TextUtils.isEmpty(rechargeWay)) {
                hashMap.put(RechargeMsgResult.RECHARGE_WAY, rechargeWay);
            }
            if (!TextUtils.isEmpty(moneyId)) {
                hashMap.put(RechargeMsgResult.RECHARGE_MONEY_ID, moneyId);
            }
            hashMap.put(RechargeMsgResult.PHONE_NUM,
                    AppPreferences.getInstance(applicationContext).getString("user.bind.phone.num"));
            hashMap.put(RechargeMsgResult.CHANNEL_FEE, AppPreferences.getInstance(applicationContext).getChannelFee());
            hashMap.put(RechargeMsgResult.APP_CODE, DeviceInfo.getProductName());
            hashMap.put(RechargeMsgResult.MODEL, DeviceInfo.getModel());
            hashMap.put(RechargeMsgResult.IMSI, DeviceInfo.getImsi(applicationContext));
            hashMap.put(RechargeMsgResult.IMEI, DeviceInfo.getDeviceId2(applicationContext));
            // Width and height are joined with "x". For example, 720 and 1280 give "720x1280".
            hashMap.put(RechargeMsgResult.SCREEN,
                    DeviceInfo.getScreenWidth(applicationContext) + "x" + DeviceInfo.getScreenHeight(applicationContext));
            hashMap.put(RechargeMsgResult.OS, DeviceInfo.getOsVersion());
            hashMap.put(RechargeMsgResult.PNAME, DeviceInfo.getPackageName(applicationContext));
            SvnInfoReader svnInfoReader = SvnInfoReader.getInstance(applicationContext);
            if (svnInfoReader != null && !TextUtils.isEmpty(svnInfoReader.getRevision())) {
                hashMap.put(RechargeMsgResult.CLIENT_AGENT, "svnVer_" + svnInfoReader.getRevision());
            }
        }
        return hashMap;
    }

    /**
     * A null map is ignored. Otherwise each call starts its own thread running an OrderResultTask,
     * so the caller does not wait for the order result.
     */
    public static void loadChapterAsync(Context context, CatelogInfo catelogInfo, Map map, int i, String str) {
        if (map == null) {
            return;
        }
        new Thread(new OrderResultTask(map, catelogInfo, context, i, str)).start();
    }

    /**
     * State 1 shows a dialog on every listener in arrayList, state 2 dismisses it, and any other
     * state does nothing. A null list does nothing.
     */
    void showDialogByState(int state, Map map, ArrayList arrayList) {
        switch (state) {
            case 1:
                if (arrayList != null) {
                    int timerSeconds = -1;
                    String message = null;
                    if (map != null) {
                        message = (String) map.get("status_change_msg");
                        String timerText = (String) map.get("status_change_timer");
                        // parseInt throws NumberFormatException for non-numeric timer text. That
                        // exception is not caught here and reaches the caller.
                        if (!TextUtils.isEmpty(timerText)) {
                            timerSeconds = Integer.parseInt(timerText);
                        }
                    }

                    // The dialog variant depends on the values. Message "x" with timer "5" calls
                    // doShowDialog(5, "x"). Message "x" with timer "0" or no timer calls
                    // doShowDialog("x"). With no message, the plain doShowDialog() is called and
                    // any timer is ignored.
                    if (!TextUtils.isEmpty(message)) {
                        if (timerSeconds > 0) {
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                ((LoadListener) it.next())
                                        .doShowDialog(timerSeconds, message);
                            }
                        } else {
                            Iterator it2 = arrayList.iterator();
                            while (it2.hasNext()) {
                                ((LoadListener) it2.next())
                                        .doShowDialog(message);
                            }
                        }
                    } else {
                        Iterator it3 = arrayList.iterator();
                        while (it3.hasNext()) {
                            ((LoadListener) it3.next()).doShowDialog();
                        }
                    }
                }
                break;
            case 2:
                if (arrayList != null) {
                    Iterator it4 = arrayList.iterator();
                    while (it4.hasNext()) {
                        ((LoadListener) it4.next()).doDissMissDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finishes a completed order. A null chapter fails with the generic message. Otherwise
     * saveChapterContent stores the content and payment fields, then the callback is told.
     * AfterNumPayCallback gets onAfterNum in place of onSuccess. Any exception in these steps,
     * including one from saving, ends in onFailure with the generic message when a callback
     * exists.
     */
    void handlePayResult(CatelogInfo catelogInfo, PayCallback2 payCallback2, Map map, boolean paid,
                         boolean wholeBook) {
        try {
            if (catelogInfo == null) {
                if (payCallback2 != null) {
                    payCallback2.onFailure(null, getErrorMessage(null));
                }
                return;
            }
            saveChapterContent(catelogInfo.bookid, catelogInfo.catelogid, map, paid, wholeBook,
                    catelogInfo.isNewPayUrl);
            if (payCallback2 == null) {
                return;
            }
            if (!(payCallback2 instanceof AfterNumPayCallback)) {
                payCallback2.onSuccess();
                return;
            }
            // afterNum stays 1 when the map lacks "afterNum" or holds non-numeric text. "3" gives
            // onAfterNum(3).
            int afterNum = 1;
            try {
                afterNum = Integer.parseInt((String) map.get("afterNum"));
            } catch (Exception e) {
            }
            ((AfterNumPayCallback) payCallback2).onAfterNum(afterNum);
        } catch (Exception e) {
            if (payCallback2 != null) {
                payCallback2.onFailure(null, getErrorMessage(null));
            }
        }
    }

    /**
     * Starts a DownloadTask for downloadUrl into file. The ChapterDownloadListener receives the
     * outcome along with the start time, the original path, the size and the source. If starting
     * throws, every listed chapter is marked isdownload and preIsdownload "1", callers are told,
     * and the error is reported.
     */
    private void downloadFile(String path, File file, Context context, ArrayList catelogList,
                              DownloadCallback downloadCallback, long packageSize, String from,
                              String downloadUrl, PreloadRequest preloadRequest) {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            ServerApi.writeLog("download start");
            new DownloadTask(packageSize, this, file, downloadUrl,
                    new ChapterDownloadListener(this, catelogList, currentTimeMillis, path, file, downloadUrl,
                            downloadCallback, preloadRequest, from, packageSize)).download();
        } catch (Exception e) {
            for (CatelogInfo catelogInfo : (ArrayList<CatelogInfo>) catelogList) {
                CatelogInfo catelogInfo2 = new CatelogInfo(catelogInfo.bookid, catelogInfo.catelogid);
                catelogInfo2.isdownload = "1";
                catelogInfo2.preIsdownload = "1";
                CatelogDao.saveCatelog(getApplicationContext(), catelogInfo2);
            }
            // Preload failures notify no one. Other sources go to downloadCallback when there is
            // one, else to each chapter's level-filtered listeners.
            if (!"PreloadChapters".equals(from)) {
                if (downloadCallback != null) {
                    downloadCallback.onError("\u4e0b\u8f7d\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5!");
                } else {
                    for (CatelogInfo catelogInfo : (ArrayList<CatelogInfo>) catelogList) {
                        ArrayList listeners = getListeners(catelogInfo);
                        if (listeners != null) {
                            for (LoadListener loadListener : (ArrayList<LoadListener>) listeners) {
                                loadListener.doLoadFail("\u4e0b\u8f7d\u5931\u8d25,\u8bf7\u7a0d\u540e\u518d\u8bd5!",
                                        catelogInfo, null);
                            }
                        }
                    }
                }
            }
            // The report joins the URL, the stack trace, the server-given package size and the
            // source into one text.
            reportDownloadError(downloadUrl + "---\u4e0b\u8f7d\u4e2d\u51fa\u73b0\u5f02\u5e38---"
                            + LogUtils.getStackTraceString(e), catelogList,
                    "--\u670d\u52a1\u5668\u4f20\u9012\u7684\u6587\u4ef6\u5c3a\u5bf8:" + packageSize
                            + "--\u6765\u6e90:" + from);
        } finally {
            // the path is free for another preload once this attempt is over
            preloadingPaths.remove(path);
        }
    }

    /**
     * Stores an order result for one chapter. paid says a payment happened, wholeBook says the
     * whole book was bought, and isNewPayUrl "0" suppresses writing the file. A missing chapter
     * row ends the method right after the order-page flag is saved. update carries only the ids
     * and the fields set below into saveCatelog.
     */
    private void saveChapterContent(String bookId, String chapterId, Map map, boolean paid, boolean wholeBook,
                                    String isNewPayUrl) {
        BookInfo bookInfo = CatelogDao.getBookInfo(getApplicationContext(), bookId);
        if (paid) {
            ReadStatusHolder.saveOrderPage(getApplicationContext(), bookInfo,
                    "1".equals(map.get("exist_cm_order_page")));
        }
        String content = (String) map.get("chapter_content");
        CatelogInfo catelog = CatelogDao.getCatelog(this, bookId, chapterId);
        if (catelog == null) {
            return;
        }
        CatelogInfo update = new CatelogInfo(catelog.bookid, catelog.catelogid);
        // For payWay 2 (recharge), no file is written. The remaining balance and its unit are
        // stored only when both are present.
        if (2 == bookInfo.payWay) {
            String priceUnit = (String) map.get("price_unit");
            String remainSum = (String) map.get("remain_sum");
            if (!TextUtils.isEmpty(priceUnit) && !TextUtils.isEmpty(remainSum)) {
                AppPreferences.getInstance(getApplicationContext()).setRechargeRemain(remainSum, priceUnit);
            }
        } else {
            // isNewPayUrl may be null. "0" means the content is not written to a file.
            if (!"0".equals(isNewPayUrl) && !TextUtils.isEmpty(content)) {
                // For example, book "b1" and chapter "c9" give storagePath + "b1/c9.kf" under
                // external storage.
                String path = storagePath + bookId + "/" + chapterId + ".kf";
                File file = new File(path);
                boolean saved;
                // An existing file is rewritten only when needOverwrite rejects its first line for
                // this chapter name. It counts as saved when kept, or when the rewrite succeeds.
                if (file.exists()) {
                    String firstLine = FileUtils.readFirstLine(file);
                    // The check used here is FileUtils.isDuplicateChapter on the stored chapter
                    // name and the file's first line. Its result decides the rewrite.
                    boolean overwrite = FileUtils.isDuplicateChapter(catelog.catelogname, firstLine);
                    LogUtils.logDebug("PerpareDataService: \u672c\u5730\u6587\u4ef6\u5df2\u7ecf\u5b58\u5728--\u7ae0\u8282\u540d\u79f0:"
                            + catelog.catelogname + "--\u6587\u4ef6\u5185\u5bb9\u7b2c\u4e00\u884c\u6570\u636e:" + firstLine
                            + "---\u662f\u5426\u9700\u8981\u8986\u76d6:" + overwrite);
                    saved = true;
                    if (overwrite) {
                        saved = FileUtils.writeFile(content, path);
                    }
                } else {
                    LogUtils.logDebug("PerpareDataService: \u672c\u5730\u6587\u4ef6\u4e0d\u5b58\u5728--\u7ae0\u8282\u540d\u79f0:"
                            + catelog.catelogname
                            + "--\u6587\u4ef6\u5185\u5bb9\u7684\u524d\u4e00\u767e\u4e2a\u6570\u636e:"
                            + content.substring(0, Math.min(20, content.length())));
                    saved = FileUtils.writeFile(content, path);
                }
                // A saved file marks the chapter downloaded with its path. dlTime is set only when
                // the row has none, so the first download time is kept.
                if (saved) {
                    if (TextUtils.isEmpty(catelog.dlTime)) {
                        update.dlTime = ServerTimeSync.getTime();
                    }
                    update.isdownload = "0";
                    update.path = path;
                }
                // An empty source is set to "1". The upload check at the end reads catelog, the
                // row loaded before this save, so it does not see this new value.
                if (TextUtils.isEmpty(catelog.catelogfrom)) {
                    update.catelogfrom = "1";
                }
            }
            // These URLs feed the neighbour lookup in buildPayParams for later orders of the
            // adjacent chapters.
            String nextChapterUrl = (String) map.get("nextChapterUrl");
            if (!TextUtils.isEmpty(nextChapterUrl)) {
                update.nextPayUrl = nextChapterUrl;
            }
            String preChapterUrl = (String) map.get("preChapterUrl");
            if (!TextUtils.isEmpty(preChapterUrl)) {
                update.prePayUrl = preChapterUrl;
            }
        }
        // After payment, isalreadypay becomes "0". The fee events below fire only when the stored
        // row did not already hold "0", so each chapter is counted once.
        if (paid) {
            update.isalreadypay = "0";
            String consumePrice = (String) map.get("consumePrice");
            // For a whole-book order, the consume price is not stored on this chapter. It goes on
            // the book's last chapter instead.
            if (!wholeBook) {
                update.cmConsumePrice = consumePrice;
            }
            update.cmMarketPrice = (String) map.get("marketPrice");
            update.cmIsVip = (String) map.get("isvip");
            update.cmOrderRelationShip = (String) map.get("orderRelationShip");
            update.cmBookAttribute = (String) map.get("bookAttribute");
            update.payTime = ServerTimeSync.getTime();
            // The book's price becomes the consume price. priceInfo holds only bookid and price
            // for the update.
            if (!TextUtils.isEmpty(consumePrice)) {
                BookInfo priceInfo = new BookInfo();
                priceInfo.bookid = bookInfo.bookid;
                priceInfo.price = consumePrice;
                CatelogDao.updateBook(getApplicationContext(), priceInfo);
            }
            // For a whole-book order, this chapter is saved, then the book's last chapter receives
            // the purchase fields. The method returns early, which skips the event, save and
            // upload steps after this block.
            if (wholeBook) {
                CatelogDao.saveCatelog(getApplicationContext(), update);
                CatelogInfo lastCatelog = CatelogDao.getLastCatelog(getApplicationContext(), bookId);
                CatelogInfo lastUpdate = new CatelogInfo(lastCatelog.bookid, lastCatelog.catelogid);
                lastUpdate.isalreadypay = "0";
                lastUpdate.cmMarketPrice = (String) map.get("marketPrice");
                lastUpdate.cmConsumePrice = (String) map.get("consumePrice");
                lastUpdate.cmIsVip = (String) map.get("isvip");
                lastUpdate.cmOrderRelationShip = (String) map.get("orderRelationShip");
                lastUpdate.cmBookAttribute = (String) map.get("bookAttribute");
                lastUpdate.payTime = ServerTimeSync.getTime();
                if (!"0".equals(lastCatelog.isalreadypay)) {
                    // toCents turns the market price into cents. For example, "3.00" is sent as
                    // 300.
                    EventUtils.onEvent(getApplicationContext(), "info_fee100", (Map) null,
                            toCents(lastUpdate.cmMarketPrice));
                }
                CatelogDao.saveCatelog(getApplicationContext(), lastUpdate);
                return;
            }
        }
        if (!"0".equals(catelog.isalreadypay)) {
            EventUtils.onEvent(getApplicationContext(), "info_fee100", (Map) null, toCents(update.cmMarketPrice));
        }
        CatelogDao.saveCatelog(getApplicationContext(), update);
        // An upload runs only on Wi-Fi, for payWay 1 books, and when the previously stored row has
        // catelogfrom "1". It runs on the main pool.
        if (NetworkUtils.isWifiConnected(getApplicationContext()) && bookInfo != null && bookInfo.payWay == 1
                && catelog != null && TextUtils.equals(catelog.catelogfrom, "1")) {
            executor.execute(new UploadChapterRunnable(this, catelog));
        }
    }

    /**
     * Returns a new list of the listeners with mLevel 1. A null input gives an empty list.
     */
    private ArrayList getLevelOneListeners(ArrayList arrayList) {
        ArrayList arrayList2 = new ArrayList();
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                LoadListener loadListener = (LoadListener) it.next();
                if (loadListener.mLevel == 1) {
                    arrayList2.add(loadListener);
                }
            }
        }

        return arrayList2;
    }

    /**
     * Returns a new list of the listeners with mLevel 2. A null input gives an empty list.
     */
    private ArrayList getLevelTwoListeners(ArrayList arrayList) {
        ArrayList arrayList2 = new ArrayList();
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                LoadListener loadListener = (LoadListener) it.next();
                if (loadListener.mLevel == 2) {
                    arrayList2.add(loadListener);
                }
            }
        }

        return arrayList2;
    }

    /**
     * Does nothing without a network. bookstatus 1 and 2 are exclusive, so at most one of the two
     * branches runs. A free-to-pay payWay 1 book with no market limit orders its first chapter as
     * a single-book purchase with confirm status 3 in the foreground. A bookstatus 2 book whose
     * limit confirm status is not 1 hands the check to payExecutor.
     */
    public void checkPayChapter(BookInfo bookInfo, String descFrom, Activity activity, PreloadRequest preloadRequest) {
        LogUtils.logDebug2("(check)checkPayChapter");
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (bookInfo.bookstatus == 1 && bookInfo.payStatus == 1
                    && !ReadStatusHolder.isMarketLimited(bookInfo.marketStatus)
                    && bookInfo.payWay == 1) {
                CatelogInfo firstCatelog = CatelogDao.getFirstCatelog(activity, bookInfo.bookid);
                if (firstCatelog != null) {
                    paySingleBook(activity, firstCatelog, 3, true, descFrom, bookInfo, preloadRequest,
                            new PayCheckTask(this, firstCatelog, descFrom));
                }
            }
            if (bookInfo.bookstatus == 2 &&
                    bookInfo.getLimitConfirmStatus() != 1) {
                payExecutor.execute(new PayCheckCallbackTask(this, bookInfo,
                        activity, descFrom, preloadRequest));
            }
        }
    }

    /**
     * A null chapter is ignored. Otherwise the chapter is wrapped in a one-item list for
     * asyncLoad, which runs on a new thread.
     */
    public void loadCatelog(CatelogInfo catelogInfo, boolean forceUpload, String descFrom) {
        if (catelogInfo != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(catelogInfo);
            asyncLoad(arrayList, forceUpload, descFrom);
        }
    }

    /**
     * Maps a pay or load error code to user text. Null or empty gives the generic preload failure
     * text, "406" gives an empty string, and any unlisted code gives a fixed fallback. For
     * example, the "404" passed by downloadList is unlisted and gets the fallback.
     */
    public String getErrorMessage(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            return getResources().getString(R.string.preload_load_fail);
        }
        if (errorCode.equals("406")) {
            return "";
        }
        if (errorCode.equals("408")) {
            return getResources().getString(R.string.book_down_shelf);
        }
        if (errorCode.equals("407")) {
            return getResources().getString(R.string.preload_sdcard_notexist);
        }
        if (errorCode.equals("501")) {
            return getResources().getString(R.string.net_work_notcool);
        }
        if (errorCode.equals("502")) {
            return getResources().getString(R.string.net_work_notuse);
        }
        if (errorCode.equals("410")) {
            return getResources().getString(R.string.pay_captcha_tips);
        }
        if (errorCode.equals("412")) {
            return getResources().getString(R.string.un_unspport);
        }
        if (errorCode.equals("413")) {
            return getResources().getString(R.string.te_unspport);
        }
        if (errorCode.equals("421")) {
            return getResources().getString(R.string.change_user_state);
        }
        if (errorCode.equals("422")) {
            return getResources().getString(R.string.cancel_change_user_state);
        }
        if (errorCode.equals("418")) {
            return getResources().getString(R.string.book_id_null_tips);
        }
        if (errorCode.equals("419")) {
            return getResources().getString(R.string.sim_no_exist);
        }
        return  "支付失败,请稍后再试!";
    }

    /**
     * The reason of a refused pay SDK order: its errdes, else the text the SDK sent (msg,
     * page_content; a whole page, such as the login page, is no reason), else the message of its
     * err_code.
     */
    String payFailMessage(Map params) {
        // Keys are tried in order and any text containing "<" is skipped. For example, errdes
        // empty, msg "<html>…" and page_content "ok" return "ok". If all three fail, err_code
        // decides through getErrorMessage.
        for (String key : new String[]{"errdes", "msg", "page_content"}) {
            String text = (String) params.get(key);
            if (!TextUtils.isEmpty(text) && !text.contains("<")) {
                return text;
            }
        }
        return getErrorMessage((String) params.get("err_code"));
    }

    /**
     * Unpacks the package into outPath and returns ZipUtils's list of entries. Its failures
     * propagate to the caller.
     */
    public ArrayList readChapterList(File file, String outPath) throws Exception {
        return ZipUtils.unzip(file, outPath);
    }

    /**
     * Level-2 listeners win. Level-1 listeners are returned only when there is no level-2
     * listener, and other levels are never returned. For example, levels [1, 2, 2] give the two
     * level-2 listeners, and [1, 3] give the level-1 one.
     */
    public ArrayList filterByLevel(ArrayList arrayList) {
        ArrayList levelTwoListeners = getLevelTwoListeners(arrayList);
        return levelTwoListeners.size() == 0 ? getLevelOneListeners(arrayList) : levelTwoListeners;
    }

    /**
     * Blocks on this service's monitor until notifyWaiters has signalled the calling thread (a
     * signal given before the wait is kept) or an interrupt, which is swallowed.
     */
    public void waitForSignal() {
        synchronized (this) {
            try {
                // notifyAll wakes every waiter, so the loop sends a thread back to wait until its
                // own entry is present. remove consumes the entry, so one notifyWaiters call
                // releases one wait. An interrupt leaves the loop without consuming anything.
                while (!signalled.remove(Thread.currentThread())) {
                    wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call starts a new thread running ChapterPayChecker with a key from LoadKeyBuilder.
     */
    public void startPreload(Activity activity) {
        new Thread(new ChapterPayChecker(this, activity,
                LoadKeyBuilder.checkLoadingPagePayKey(this))).start();
    }

    /**
     * Orders a whole-book purchase. payWay 2 books go to payByRecharge. Otherwise, parameters are
     * built with count 1, and payCallback2 must be non-null because every failure path calls it
     * directly. No network gives the "502" text. The SDK result arrives through Observer and
     * PayActionListener, which receives the preload chapters when a request is given.
     */
    protected void paySingleBook(Activity activity, CatelogInfo catelogInfo, int i, boolean z,
                                 String str, BookInfo bookInfo, PreloadRequest preloadRequest,
                                 PayCallback2 payCallback2) {
        if (bookInfo.payWay == 2) {
            payByRecharge(activity, catelogInfo, i, z, str, preloadRequest, payCallback2);
            return;
        }

        HashMap buildPayParams = buildPayParams(activity, catelogInfo, i, 1, z, str);
        if (buildPayParams == null) {
            payCallback2.onFailure(null, getErrorMessage(null));
            return;
        }

        ArrayList arrayList = null;
        if (preloadRequest != null) {
            arrayList = preloadRequest.chapters;
        }

        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                // PayUtils.prepare runs before each SDK execute call in this class.
                PayUtils.prepare(this);
                UtilDalreren.getDefault(this).execute(this,
                        buildPayParams, Action.SINGLEBOOK.ordinal(), new Observer(this,
                                new PayActionListener(this, arrayList, catelogInfo,
                                        payCallback2, str),
                                Action.SINGLEBOOK));
            } else {
                payCallback2.onFailure(null, getErrorMessage("502"));
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            payCallback2.onFailure(null, getErrorMessage(null));
        }
    }

    /**
     * Works like paySingleBook but uses the single-chapter action and ChapterBatchListener. Here a
     * null payCallback2 is allowed, and the failure is then dropped silently.
     */
    protected void payChapter(Activity activity, CatelogInfo catelogInfo,
                              int i, boolean z, String str, BookInfo bookInfo,
                              PreloadRequest preloadRequest, PayCallback2 payCallback2) {

        if (bookInfo.payWay == 2) {
            payByRecharge(activity, catelogInfo, i, z, str, preloadRequest, payCallback2);
            return;
        }

        HashMap buildPayParams = buildPayParams(activity, catelogInfo, i, 1, z, str);
        if (buildPayParams == null) {
            if (payCallback2 != null) {
                payCallback2.onFailure(null, getErrorMessage(null));
            }
            return;
        }

        ArrayList arrayList = null;
        if (preloadRequest != null) {
            arrayList = preloadRequest.chapters;
        }

        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                PayUtils.prepare(this);
                UtilDalreren.getDefault(this).execute(this,
                        buildPayParams, Action.SINGLECHAPTER.ordinal(), new Observer(this,
                                new ChapterBatchListener(this, arrayList, catelogInfo,
                                        payCallback2, str),
                                Action.SINGLECHAPTER));
                return;
            } else if (payCallback2 != null) {
                payCallback2.onFailure(null, getErrorMessage("502"));
                return;
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            if (payCallback2 != null) {
                payCallback2.onFailure(null, getErrorMessage(null));
                return;
            }
            return;
        }
    }

    /**
     * Orders several chapters at once, with i2 as the order count. It does not check payWay, so it
     * always uses the pay SDK, and payCallback2 must be non-null.
     */
    protected void payTwentyChapters(Activity activity, CatelogInfo catelogInfo,
                                     int i, int i2, boolean z, String str,
                                     PayCallback2 payCallback2) {
        HashMap buildPayParams = buildPayParams(activity, catelogInfo, i, i2, z, str);
        if (buildPayParams == null) {
            payCallback2.onFailure(null, getErrorMessage(null));
            return;
        }

        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                PayUtils.prepare(this);
                UtilDalreren.getDefault(this).execute(this,
                        buildPayParams, Action.TWEENTYCHAPTERS.ordinal(), new Observer(this,
                                new TwentyChaptersPayListener(this, catelogInfo, payCallback2, str),
                                Action.TWEENTYCHAPTERS));
                return;
            }
            payCallback2.onFailure(null, getErrorMessage("502"));
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            payCallback2.onFailure(null, getErrorMessage(null));
        }
    }

    /**
     * Uses the ten-chapter action but builds parameters with count 1, so no order_count is sent.
     * payCallback2 must be non-null.
     */
    protected void payTenChapters(Activity activity, CatelogInfo catelogInfo,
                                  int i, boolean z, String str, PayCallback2 payCallback2) {
        HashMap buildPayParams = buildPayParams(activity, catelogInfo, i, 1, z, str);
        if (buildPayParams == null) {
            payCallback2.onFailure(null, getErrorMessage(null));
            return;
        }

        try {
            if (NetworkUtils.isNetworkAvailable(this)) {
                PayUtils.prepare(this);
                UtilDalreren.getDefault(this).execute(this,
                        buildPayParams, Action.TENCHAPTERS.ordinal(), new Observer(this,
                                new ChapterLoadListener10(this, catelogInfo, payCallback2, str),
                                Action.TENCHAPTERS));
                return;
            }
            payCallback2.onFailure(null, getErrorMessage("502"));
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            payCallback2.onFailure(null, getErrorMessage(null));
        }
    }

    /**
     * Orders through the recharge SDK. On top of buildRechargeParams, it adds the book and chapter
     * ids, a fixed position "0", the last chapter's id (or "" when there is none), the preload
     * request's title and book status when present, and the confirm status. Null parameters, which
     * only happen for a null activity, fail with the generic message.
     */
    protected void payByRecharge(Activity activity, CatelogInfo catelogInfo,
                                 int i, boolean z, String str,
                                 PreloadRequest preloadRequest, PayCallback2 payCallback2) {
        HashMap buildRechargeParams = buildRechargeParams(activity, str, null, null);
        if (buildRechargeParams != null) {
            CatelogInfo lastCatelog = CatelogDao.getLastCatelog(activity, catelogInfo.bookid);
            buildRechargeParams.put("bookId", catelogInfo.bookid);
            buildRechargeParams.put("chapterId", catelogInfo.catelogid);
            buildRechargeParams.put("chapter_position", "0");

            if (preloadRequest != null) {
                buildRechargeParams.put("read_action", preloadRequest.title);
                if (preloadRequest.bookInfo != null) {
                    buildRechargeParams.put("book_status", preloadRequest.bookInfo.bookstatus + "");
                    buildRechargeParams.put("market_status",
                            preloadRequest.bookInfo.marketStatus + "");
                }

            }
            buildRechargeParams.put("chapter_last_id",
                    lastCatelog != null ? lastCatelog.catelogid : "");
            // order_background is the inverse of z. For example, z false sends "true".
            buildRechargeParams.put("order_background",
                    String.valueOf(!z ? true : false));
            buildRechargeParams.put("order_state",
                    String.valueOf(BookInfo.getLimitConfirmStatus(i)));

            ArrayList arrayList = null;
            if (preloadRequest != null) {
                arrayList = preloadRequest.chapters;
            }

            try {
                if (NetworkUtils.isNetworkAvailable(this)) {
                    PayUtils.prepare(this);
                    UtilRecharge.getDefault().execute(this,
                            buildRechargeParams, RechargeAction.PAY.ordinal(),
                            new RechargeObserver(activity,
                                    new RechargePayCallback(this, arrayList,
                                            catelogInfo, payCallback2, str),
                                    RechargeAction.PAY));
                    return;
                } else if (payCallback2 != null) {
                    payCallback2.onFailure(null, getErrorMessage("502"));
                    return;
                }
                return;
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
                if (payCallback2 != null) {
                    payCallback2.onFailure(null, getErrorMessage(null));
                    return;
                }
                return;
            }
        }

        if (payCallback2 != null) {
            payCallback2.onFailure(null, getErrorMessage(null));
        }
    }

    /**
     * Returns at once. AsyncPayTask runs the order on the main pool.
     */
    protected void asyncPay(Activity activity, CatelogInfo catelogInfo, boolean z, String str,
                            PayCallback2 payCallback2) {
        executor.execute(new AsyncPayTask(this, activity, catelogInfo, z, str, payCallback2));
    }

    /**
     * Allows one task per chapter key. A duplicate does not start anything. It reports the
     * existing task info through onDloadError with a fixed "already loading" text.
     */
    public void startWholeLoad(BookInfo bookInfo, CatelogInfo catelogInfo) {
        LoadWholeORChaptersTaskInfo loadWholeORChaptersTaskInfo;
        if (!loadingTasks.containsKey(catelogInfo.getKey())) {
            loadWholeORChaptersTaskInfo = new LoadWholeORChaptersTaskInfo(bookInfo, catelogInfo);
            loadingTasks.put(catelogInfo.getKey(), loadWholeORChaptersTaskInfo);
            executor.execute(new WholeLoadTask(this, bookInfo, catelogInfo, loadWholeORChaptersTaskInfo, callback));
        } else {
            loadWholeORChaptersTaskInfo = (LoadWholeORChaptersTaskInfo) loadingTasks.get(catelogInfo.getKey());
            callback.onDloadError("亲,已经再为您努力加载中,请稍后...", loadWholeORChaptersTaskInfo);
        }
    }

    /**
     * Listeners already waiting on the key mean the new listener just joins them and no task
     * starts. Otherwise, an existing task for a bookstatus 1 book fails the listener at once
     * without registering it. An existing task for any other status reuses its info for a new
     * LoadChaptersRunnable. With no task, new info is created and stored first.
     */
    public void loadChapter(BookInfo bookInfo, CatelogInfo catelogInfo, int loadMode, boolean z,
                            boolean fromWhole, PreloadRequest preloadRequest, LoadListener loadListener) {
        LoadWholeORChaptersTaskInfo loadWholeORChaptersTaskInfo2;
        ArrayList arrayList2;
        if (loadingListeners.containsKey(catelogInfo.getKey())) {
            ((ArrayList) loadingListeners.get(catelogInfo.getKey()))
                    .add(loadListener);
            return;
        }
        if (bookInfo.bookstatus == 1
                && loadingTasks.containsKey(catelogInfo.getKey())) {
            loadListener
                    .doLoadFail("书籍正在努力为您加载中,请稍后...", catelogInfo, null);
        } else if (loadingTasks.containsKey(catelogInfo.getKey())) {
            loadWholeORChaptersTaskInfo2 = (LoadWholeORChaptersTaskInfo) loadingTasks
                    .get(catelogInfo.getKey());
            arrayList2 = new ArrayList();
            arrayList2.add(loadListener);
            loadingListeners.put(catelogInfo.getKey(), arrayList2);
            executor.execute(new LoadChaptersRunnable(this, bookInfo,
                    catelogInfo, loadMode, fromWhole, loadWholeORChaptersTaskInfo2,
                    preloadRequest, callback));
        } else {
            loadWholeORChaptersTaskInfo2 = new LoadWholeORChaptersTaskInfo(bookInfo, catelogInfo);
            loadingTasks.put(catelogInfo.getKey(), loadWholeORChaptersTaskInfo2);
            arrayList2 = new ArrayList();
            arrayList2.add(loadListener);
            loadingListeners.put(catelogInfo.getKey(), arrayList2);
            executor.execute(new LoadChaptersRunnable(this, bookInfo,
                    catelogInfo, loadMode, fromWhole, loadWholeORChaptersTaskInfo2,
                    preloadRequest, callback));
        }
    }

    /**
     * Runs only when loadingTasks is empty, so no preload overlaps a running load.
     */
    public void checkAndOrder(BookInfo bookInfo, CatelogInfo catelogInfo,
                              Activity activity) {
        if (!hasLoadingTasks()) {
            executor.execute(new ChapterPreloadTask(this, bookInfo, catelogInfo, activity));
        }
    }

    public void loadChapterWithLog(BookInfo bookInfo, CatelogInfo catelogInfo,
                                   PreloadRequest preloadRequest, LoadListener loadListener) {
        ServerApi.writeLog("load start, bookId="
                + (bookInfo != null ? bookInfo.bookid : "empty") + " chapterId="
                + (catelogInfo != null ? catelogInfo.catelogid : "empty")
                + " chapterName="
                + (catelogInfo != null ? catelogInfo.catelogname : "empty"));
        // The first caller for a key registers its listener and submits the ChapterLoadTask. If
        // the pool rejects it, for example after onDestroy, the exception is swallowed and the
        // listener stays registered without a task.
        if (!loadingListeners.containsKey(catelogInfo.getKey())) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(loadListener);
            loadingListeners.put(catelogInfo.getKey(), arrayList);
            try {
                executor.execute(
                        new ChapterLoadTask(this, bookInfo, catelogInfo, preloadRequest));
            } catch (RuntimeException e) {
            }
        } else {
            // Later callers get onStart and join the list. If the entry disappeared between the
            // check and get, the listener fails with an empty message.
            loadListener.onStart();
            ArrayList arrayList2 = (ArrayList) loadingListeners
                    .get(catelogInfo.getKey());
            if (arrayList2 != null) {
                arrayList2.add(loadListener);
            } else {
                loadListener.doLoadFail("", catelogInfo, null);
            }
        }
    }

    /**
     * Records the files unpacked from a package and returns true when at least one holds content.
     * First, every requested chapter is marked preIsdownload "0". A file name's text before the
     * first dot is the chapter id, so "123.kf" gives "123".
     */
    boolean downloadChapters(String bookContentUrl, long packageSize,
                             String destFolder, String bookId, ArrayList bookIdArrayList,
                             DownloadCallback downloadCallback, ArrayList catelogArrayList, long downloadFileSize,
                             PreloadRequest preloadRequest) {
        ArrayList arrayList = new ArrayList();

        for (int i = 0; i < catelogArrayList.size(); i++) {
            CatelogInfo catelogInfo = (CatelogInfo) catelogArrayList.get(i);
            CatelogInfo catelogInfo2 = new CatelogInfo(catelogInfo.bookid,
                    catelogInfo.catelogid);
            catelogInfo2.preIsdownload = "0";
            CatelogDao.saveCatelog(getApplicationContext(), catelogInfo2);
        }

        boolean hasContent = false;
        for (int fileIndex = 0; fileIndex < bookIdArrayList.size(); fileIndex++) {
            String fileName = (String) bookIdArrayList.get(fileIndex);
            String filePath = destFolder + "/" + fileName;
            long size = FileUtils.getFileLength(filePath);
            CatelogInfo catelogInfo3 = new CatelogInfo(bookId,
                    fileName.split("\\.")[0]);
            // A file over 10 bytes counts as content and is recorded as downloaded, with dlTime
            // kept when already set. A file of 10 bytes or less counts as empty: it is marked not
            // downloaded, collected for the error report, and re-ordered when its row has
            // isNewPayUrl "1".
            if (size > 10) {
                catelogInfo3.path = filePath;
                catelogInfo3.isdownload = "0";
                CatelogInfo catelog = CatelogDao.getCatelog(
                        getApplicationContext(), bookId, catelogInfo3.catelogid);
                if (catelog != null && TextUtils.isEmpty(catelog.dlTime)) {
                    catelogInfo3.dlTime = ServerTimeSync.getTime();
                }
                CatelogDao.saveCatelog(getApplicationContext(), catelogInfo3);
                hasContent = true;
            } else {
                catelogInfo3.bookid = bookId;
                catelogInfo3.catelogid = ((String) bookIdArrayList.get(fileIndex))
                        .split("\\.")[0];
                catelogInfo3.isdownload = "1";
                catelogInfo3.catelogfrom = "1";
                arrayList.add(catelogInfo3);
                CatelogDao.saveCatelog(getApplicationContext(), catelogInfo3);
                BookInfo bookInfo = CatelogDao.getBookInfo(
                        getApplicationContext(), bookId);
                CatelogInfo catelog2 = CatelogDao.getCatelog(
                        getApplicationContext(), bookId,
                        ((String) bookIdArrayList.get(fileIndex)).split("\\.")[0]);
                if (catelog2 != null) {
                    if (!TextUtils.isEmpty(catelog2.isNewPayUrl) && "1".equals(catelog2.isNewPayUrl)) {
                        String str5 = LoadKeyBuilder.checkFileErrKey(this);
                        // A re-order goes through asyncPay when the limit confirm status is 2 on a
                        // bookstatus 1 book, or when the chapter is already paid ("0"). Otherwise
                        // it goes through payChapter with the book's confirmStatus. The activity
                        // comes from the file's chapter listeners, which may give null.
                        if ((bookInfo.getLimitConfirmStatus() == 2 && bookInfo.bookstatus == 1)
                                || catelog2.isalreadypay.equals("0")) {
                            asyncPay(getActivity(catelogInfo3), catelog2,
                                    false, str5, new CatalogLoadListener(this,
                                            catelogArrayList, downloadCallback, catelog2));
                        } else {
                            payChapter(getActivity(catelogInfo3), catelog2,
                                    bookInfo.confirmStatus, false, str5, bookInfo,
                                    preloadRequest, new CatalogLoadChainListener(
                                            this, catelogArrayList, downloadCallback,
                                            catelog2, str5));
                        }
                    }
                }
            }
        }

        // One report covers all empty files and includes the package size and the network file
        // size.
        if (arrayList != null && arrayList.size() > 0) {
            reportDownloadError(bookContentUrl, arrayList, "章节内容为空!-----下载文件大小:" + packageSize + "--网络文件大小:" + downloadFileSize);
        }

        return hasContent;
    }

    /**
     * Same content rule and re-order rule as downloadChapters, with these differences: chapters
     * are not pre-marked, empty files are neither stored nor reported, and the re-order listeners
     * are NoOpLoadListener and RetryLoadListener. It returns true when any file holds over 10
     * bytes.
     */
    public boolean downloadLocalChapters(String destFolder, String bookId,
                                         ArrayList bookIdArrayList, PreloadRequest preloadRequest) {
        boolean hasContent = false;
        for (int i = 0; i < bookIdArrayList.size(); i++) {
            String fileName = (String) bookIdArrayList.get(i);
            String filePath = destFolder + "/" + fileName;
            long size = FileUtils.getFileLength(filePath);
            CatelogInfo catelogInfo = new CatelogInfo(bookId,
                    fileName.split("\\.")[0]);
            if (size > 10) {
                catelogInfo.path = filePath;
                catelogInfo.isdownload = "0";
                CatelogInfo catelog = CatelogDao.getCatelog(
                        getApplicationContext(), bookId, catelogInfo.catelogid);
                if (catelog != null && TextUtils.isEmpty(catelog.dlTime)) {
                    catelogInfo.dlTime = ServerTimeSync.getTime();
                }
                CatelogDao.saveCatelog(getApplicationContext(), catelogInfo);
                hasContent = true;
            } else {
                BookInfo bookInfo = CatelogDao.getBookInfo(
                        getApplicationContext(), bookId);
                CatelogInfo catelog2 = CatelogDao.getCatelog(
                        getApplicationContext(), bookId,
                        ((String) bookIdArrayList.get(i)).split("\\.")[0]);
                if (catelog2 == null || TextUtils.isEmpty(catelog2.isNewPayUrl) || !"1".equals(catelog2.isNewPayUrl)) {
                    continue;
                }
                String str5 = LoadKeyBuilder.checkFileErrKey(this);
                if ((bookInfo.getLimitConfirmStatus() == 2 && bookInfo.bookstatus == 1)
                        || catelog2.isalreadypay.equals("0")) {
                    asyncPay(getActivity(catelogInfo), catelog2, false, str5,
                            new NoOpLoadListener(this));
                } else {
                    payChapter(getActivity(catelogInfo), catelog2,
                            bookInfo.confirmStatus, false, str5, bookInfo,
                            preloadRequest, new RetryLoadListener(this,
                                    catelog2, str5));
                }
            }
        }
        return hasContent;
    }

    void reportDownloadError(String url, List catelogInfoList, String dledFrom) {
        String channelId;
        BookInfo bookInfo;

        // Nothing is sent for a null or empty list or without a network.
        if (catelogInfoList == null || catelogInfoList.size() <= 0 || !NetworkUtils.isNetworkAvailable(this)) {
        } else {
            channelId = "";
            int i = 0;
            while (true) {
                if (i >= catelogInfoList.size()) {
                    break;
                }
                // Ids are joined with a trailing comma. For example, "a" and "b" give "a,b,".
                channelId = channelId + ((CatelogInfo) catelogInfoList.get(i)).catelogid + ",";
                i++;
            }

            // Book id and price come from the first chapter's book. They are empty strings when
            // that chapter has no book id or no book row is found.
            bookInfo = (catelogInfoList.get(0) == null || TextUtils.isEmpty(((CatelogInfo)catelogInfoList.get(0)).bookid)) ?
                    null : CatelogDao.getBookInfo(this, ((CatelogInfo)catelogInfoList.get(0)).bookid) ;
            Map map = new HashMap();
            if (bookInfo != null) {
                map.put("bookId", bookInfo.bookid);
                map.put("infoFee", bookInfo.price);
            } else {
                map.put("bookId", "");
                map.put("infoFee", "");
            }

            map.put("chapterId", channelId);
            map.put("errorCode", "911");
            map.put("errorDes", (String)(url));
            map.put("recordTime", ServerTimeSync.getTime());
            map.put("chaptersNumber", catelogInfoList.size() + "");
            String d = "";
            SvnInfoReader svnInfoReader = SvnInfoReader.getInstance(this);
            if (svnInfoReader != null && !TextUtils.isEmpty(  svnInfoReader.getRevision())) {
                d = "[" + svnInfoReader.getRevision() + "]";
            }

            // For example, the description looks like source + "--v--" + version name +
            // "[revision]" + "--apn:" + network type. The revision part is empty when unknown.
            map.put("description", dledFrom + "--v--" + AppUtils.getVersionName(this) + d + "--apn:" + NetworkUtils.getNetworkType(this));
            map.put("channelId", DeviceInfo.getChannel(this));
            map.put("isTobepaid", "");

            // The upload runs on the main pool, so this method returns before it is sent.
            executor.execute(new StatsUploadTask(map, this));
        }
    }

    /**
     * Decides whether a failed load should show a mask. Only a 4-character err_code counts: its
     * first character is the leading digit, the character at index 1 is ignored, and the last two
     * form the tail. Non-numeric parts and any other length give false.
     */
    public static boolean shouldShowMask(Context context, String str, Map map) {
        if (map != null) {
            String str2 = (String) map.get("err_code");
            if (str2 != null && 4 == str2.length()) {
                try {
                    int intValue = Integer.valueOf(str2.substring(0, 1));
                    int intValue2 = Integer.valueOf(str2.substring(2));
                    // With leading 1, tails 0 to 3 mask unless ReaderUtils.readMask is true for
                    // the book, and any other tail gives false. For example, "1002" defers to
                    // readMask and "1010" gives false.
                    if (1 == intValue) {
                        switch (intValue2) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                return !ReaderUtils.readMask(context, str);
                            default:
                                return false;
                        }
                    }
                    // With any other leading digit, the listed tails give false and the rest defer
                    // to readMask. For example, "3084" gives false and "3010" defers.
                    switch (intValue2) {
                        case 1:
                        case 2:
                        case 4:
                        case 78:
                        case 84:
                        case 95:
                        case 98:
                            return false;
                        default:
                            return !ReaderUtils.readMask(context, str);
                    }
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Price string to integer cents, rounded to the nearest cent: "12.5" gives 1250. Null, blank or
     * unparseable text gives 0.
     */
    int toCents(String price) {
        if (price != null && price.trim().length() > 0) {
            float floatValue;
            try {
                floatValue = Float.valueOf(price.trim());
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
                return 0;
            }
            // Math.round rounds halves up. For example, "0.125" gives 12.5 and then 13. Prices
            // over 21474836.47 clamp to Integer.MAX_VALUE.
            return Math.round(floatValue * 100.0F);
        }
        return 0;
    }

    /**
     * Returns the activity of the last level-filtered listener for the chapter. The result is null
     * when there are no listeners, or when that listener was built with the service constructor.
     */
    public Activity getActivity(CatelogInfo catelogInfo) {
        Activity activity = null;
        for (LoadListener loadListener : (ArrayList<LoadListener>) getListeners(catelogInfo)) {
            activity = loadListener.mActivity;
        }
        return activity;
    }

    /**
     * Drops every listener for the chapter's key, not just one. The final do* methods of
     * LoadListener call this after their hook runs.
     */
    public void removeLoadListener(CatelogInfo catelogInfo) {
        loadingListeners.remove(catelogInfo.getKey());
    }

    /**
     * message must not be null; only the exact cancel text counts as canceled.
     */
    public boolean isNotCanceled(String message) {
        // The message is compared with the localized cancel string. Any other text, including an
        // empty one, counts as not canceled.
        if (message
                .equals(getResources().getString(R.string.preload_pay_canceled))) {
            return false;
        }
        return true;
    }

    /**
     * Each call starts a new thread running InitBookRunnable, given 3000L.
     */
    public void startDelayedTask() {
        new Thread(new InitBookRunnable(this, 3000L)).start();
    }

    /**
     * Returns a new list of the current task infos in map iteration order. Changes to the list do
     * not touch loadingTasks.
     */
    public List getLoadingTasks() {
        ArrayList arrayList = new ArrayList();
        Iterator it = loadingTasks.keySet().iterator();
        while (it.hasNext()) {
            arrayList.add((LoadWholeORChaptersTaskInfo) loadingTasks.get((String) it.next()));
        }

        return arrayList;
    }

    /**
     * Each task is set to state 5 before removal. Keys are collected first because removing
     * entries while iterating keySet would throw ConcurrentModificationException.
     */
    public void cancelAllTasks() {
        ArrayList arrayList = new ArrayList();
        Iterator it = loadingTasks.keySet().iterator();

        while (it.hasNext()) {
            String key = (String) it.next();
            ((LoadWholeORChaptersTaskInfo) loadingTasks.get(key)).setmState(5);
            arrayList.add(key);
        }
        if (arrayList != null && arrayList.size() > 0) {
            it = arrayList.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                loadingTasks.remove(key);
            }
        }
    }

    /**
     * Only flags each task to hide its progress. The tasks stay in loadingTasks.
     */
    public void hideAllProgress() {
        for (String key : (Set<String>) loadingTasks.keySet()) {
            ((LoadWholeORChaptersTaskInfo) loadingTasks.get(key)).setHideProgress(true);
        }
    }

    /**
     * True when any task entry exists.
     */
    public boolean hasLoadingTasks() {
        return loadingTasks.keySet().iterator().hasNext();
    }

    /**
     * Each call starts a new thread running UploadChapterRunnable without a chapter.
     * saveChapterContent runs the same type with a chapter on the main pool.
     */
    public void startPollingTask() {
        new Thread(new UploadChapterRunnable(this)).start();
    }

    /**
     * Fetches chapter info through NetApi on the calling thread and saves it before ordering. A
     * request failure or a JSON failure reports a fixed msg text to the listener and stops. On
     * success, the read status is marked and payChapter orders in the foreground with confirm
     * status 3. PayResultCallback gets the same map.
     */
    public void payForChapter(Activity activity, BookInfo bookInfo,
                              CatelogInfo catelogInfo, String type,
                              PreloadRequest preloadRequest,
                              final Listener listener) {
        final Map map = new HashMap();

        try {
            ReadStatusHolder.saveChapterInfo(activity, bookInfo, catelogInfo, 1,
                    NetApi.getInstance(activity).fetchChapterInfo(
                            bookInfo, bookInfo.marketId, catelogInfo.catelogid, "1")
                            .getChapterInfoList());
        } catch (RequestException e) {
            LogUtils.printStackTrace(e);
            if (listener != null) {
                map.put("msg", "服务端联网失败");
                listener.onFail(map);
                return;
            }
            return;
        } catch (JSONException e2) {
            LogUtils.printStackTrace(e2);
            if (listener != null) {
                map.put("msg", "服务端下行数据失败");
                listener.onFail(map);
                return;
            }
            return;
        }
        ReadStatusHolder.markReadStatus(activity, bookInfo, catelogInfo);
        payChapter(activity, catelogInfo, 3, true, type, bookInfo,
                preloadRequest,
                new PayResultCallback(this, listener, map));
    }

    /**
     * Removes by the task info's own key. An unknown key leaves the map unchanged.
     */
    public void removeWholeTask(LoadWholeORChaptersTaskInfo loadWholeORChaptersTaskInfo) {
        loadingTasks.remove(loadWholeORChaptersTaskInfo.getKey());
    }

    /**
     * Wraps one chapter in a list so that it follows downloadList's rules.
     */
    public void downloadSingle(String path, CatelogInfo catelogInfo, DownloadCallback downloadCallback, long packageSize, String from, PreloadRequest preloadRequest) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(catelogInfo);
        downloadList(path, arrayList, downloadCallback, packageSize, from, preloadRequest);
    }

    /**
     * Entry point for package downloads. A null or blank path is reported, then callbackless
     * callers get the request-failed text on each chapter's listeners. A callback instead gets
     * getErrorMessage("404"), which is the fallback text.
     */
    public void downloadList(String path, ArrayList catelogList, DownloadCallback downloadCallback, long packageSize, String from, PreloadRequest preloadRequest) {
        if (path == null || TextUtils.isEmpty(path.trim())) {
            reportDownloadError(path, catelogList, "path为空!");
            if (downloadCallback != null) {
                downloadCallback.onError(getErrorMessage("404"));
                return;
            }
            Iterator it = catelogList.iterator();
            while (it.hasNext()) {
                CatelogInfo catelogInfo = (CatelogInfo) it.next();
                ArrayList listeners = getListeners(catelogInfo);
                if (listeners != null) {
                    Iterator it2 = listeners.iterator();
                    while (it2.hasNext()) {
                        ((LoadListener) it2.next())
                                .doLoadFail(getResources().getString(R.string.request_data_failed), catelogInfo, null);
                    }
                }
            }

            return;
        }

        // Without mounted external storage, the "407" text goes to the callback or to each
        // chapter's listeners, and the failure is reported.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(storagePath);
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
            // A random UUID replaces the timeCode parameter on every call, so each request URL
            // differs. preloadingPaths is still keyed by the original path.
            String timeCodeUrl = UrlUtils.replaceParam(path, "timeCode", UUID.randomUUID().toString());
            // A preload is skipped while the same path is already preloading. Other sources always
            // download, even when a preload of that path is running.
            if ("PreloadChapters".equals(from)) {
                if (!preloadingPaths.containsKey(path)) {
                    preloadingPaths.put(path, "");
                    downloadFile(path, file, getApplicationContext(), catelogList, downloadCallback, packageSize, from, timeCodeUrl, preloadRequest);
                }
            } else {
                downloadFile(path, file, getApplicationContext(), catelogList, downloadCallback, packageSize, from, timeCodeUrl, preloadRequest);
            }

        } else {
            if (downloadCallback != null) {
                downloadCallback.onError(getErrorMessage("407"));
            } else {
                Iterator it3 = catelogList.iterator();
                while (it3.hasNext()) {
                    CatelogInfo catelogInfo = (CatelogInfo) it3.next();
                    ArrayList listeners = getListeners(catelogInfo);
                    if (listeners != null) {
                        Iterator it4 = listeners.iterator();
                        while (it4.hasNext()) {
                            ((LoadListener) it4.next()).doLoadFail(getErrorMessage("407"), catelogInfo, null);
                        }
                    }
                }
            }
            reportDownloadError(path, catelogList, "无SD卡,服务器下载失败!");
        }
    }

    /**
     * Returns the live map, so changes by callers affect this service's listener bookkeeping.
     */
    public HashMap getLoadingListeners() {
        return loadingListeners;
    }

    public void asyncLoad(ArrayList catelogList, boolean forceUpload, String descFrom) {
        new Thread(new PayUploadTask(this, catelogList, forceUpload, descFrom)).start();
    }

    /**
     * The key is bookid + "_" + catelogid, and a null chapter gives "_". The result may be null,
     * and filterByLevel turns that into an empty list.
     */
    private ArrayList getListenersFor(CatelogInfo catelogInfo) {
        String key = "_";
        if (catelogInfo != null) {
            key = catelogInfo.bookid + "_" + catelogInfo.catelogid;
        }
        return (ArrayList) getLoadingListeners().get(key);
    }

    public ArrayList getListeners(CatelogInfo catelogInfo) {
        return filterByLevel(getListenersFor(catelogInfo));
    }

    /**
     * The thread is added to signalled before notifyAll, so a waiter that calls waitForSignal
     * later still finds its signal and returns without waiting.
     */
    public void notifyWaiters(Thread waiter) {
        synchronized (this) {
            signalled.add(waiter);
            notifyAll();
        }
    }

    public HashMap getCache() {
        return cacheMap;
    }

    /**
     * Returns the LocalBinder made in onCreate.
     */
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and binder are set first, so LoadListener and bound clients can reach this
        // object once creation finishes.
        instance = this;
        binder = new LocalBinder();
        executor = Executors.newFixedThreadPool(threadCount + 1);
        payExecutor = Executors.newFixedThreadPool(2);
        // Each map and list is created only when still null.
        if (loadingListeners == null) {
            loadingListeners = new HashMap();
        }

        if (loadingTasks == null) {
            loadingTasks = new HashMap();
        }

        if (cacheMap == null) {
            cacheMap = new HashMap();
        }

        if (pendingList == null) {
            pendingList = new ArrayList();
        }

        if(preloadingPaths == null) {
            preloadingPaths = new HashMap();
        }
    }

    @Override
    public void onDestroy() {
        // shutdown lets queued tasks finish but rejects new submissions. execute on either pool
        // then throws RejectedExecutionException. instance keeps pointing at this service.
        executor.shutdown();
        payExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Callbacks for whole-book and chapter-range load tasks, each with the task's info.
     * startWholeLoad calls onDloadError itself for a duplicate key.
     */
    public interface DownloadListener {
        void onDloadError(String message, LoadWholeORChaptersTaskInfo info);

        void onDloadFinished(LoadWholeORChaptersTaskInfo info);

        void onDloadPublicLoadFail(String message, LoadWholeORChaptersTaskInfo info);

        void onDloadPublicProgress(
                LoadWholeORChaptersTaskInfo info);

        void onDloadStart();
    }

    /**
     * onError receives user-facing text, such as the "407" or download-failure message from
     * downloadList and downloadFile.
     */
    interface DownloadCallback {
        void onDone();

        void onError(String message);
    }

    /**
     * Every onFailure call in this class passes null params together with text from
     * getErrorMessage.
     */
    interface PayCallback2 {
        void onSuccess();

        void onFailure(Map<String, String> params, String str);
    }

    /**
     * Gives clients bound in the same process the running service object.
     */
    public class LocalBinder extends Binder {
        public PerpareDataService getService() {
            return PerpareDataService.this;
        }
    }

    /**
     * handlePayResult calls onAfterNum in place of onSuccess for this type. Every hook does
     * nothing here, so callers override the ones they need.
     */
    static class AfterNumPayCallback implements PayCallback2 {

        @Override
        public void onSuccess() {
        }

        public void onAfterNum(int i) {
        }

        @Override
        public void onFailure(Map<String, String> params, String str) {
        }
    }

    /**
     * Waits on one chapter load. mLevel decides which listeners filterByLevel keeps. The final do*
     * methods run the overridable hook and then remove every listener for the chapter's key
     * through the static instance, so any finish or failure ends the wait for all of them.
     */
    public static class LoadListener {

        public static final int GO_BOOKSHELF = 1;
        public static final int GO_READER = 2;

        public Activity mActivity;
        public int mLevel;
        public PerpareDataService mPrepareDataService;

        public LoadListener(int level, Activity activity) {
            mLevel = level;
            mActivity = activity;
        }

        public LoadListener(int level, PerpareDataService prepareDataService) {
            mLevel = level;
            mPrepareDataService = prepareDataService;
        }

        public void doDissMissDialog() {
        }

        public final void doFinish(CatelogInfo catelogInfo) {
            onFinish();
            PerpareDataService.instance.removeLoadListener(catelogInfo);
        }

        /**
         * The hook receives the second chapter, while the listeners are removed under the first
         * chapter's key.
         */
        public final void doFinishForLoadChapters(CatelogInfo catelogInfo, CatelogInfo catelogInfo2) {
            onFinishForLoadChapters(catelogInfo2);
            PerpareDataService.instance.removeLoadListener(catelogInfo);
        }

        /**
         * The bookId for shouldShowMask is null for a null chapter. The mask decision also uses
         * err_code from map, and a null map gives false.
         */
        public final void doLoadFail(String message, CatelogInfo catelogInfo, Map map) {
            String bookId;
            if (catelogInfo == null) {
                bookId = null;
            } else {
                bookId = catelogInfo.bookid;
            }
            onLoadFail(message, PerpareDataService.shouldShowMask(PerpareDataService.instance, bookId, map));
            PerpareDataService.instance.removeLoadListener(catelogInfo);
        }

        /**
         * Calls needDialog and then removes all listeners for the chapter, like the other final
         * do* methods.
         */
        public final void doNeedDialog(CatelogInfo catelogInfo) {
            needDialog();
            PerpareDataService.instance.removeLoadListener(catelogInfo);
        }

        public void doShowDialog() {
        }

        public void doShowDialog(int timerSeconds, CharSequence charSequence) {
        }

        public void doShowDialog(CharSequence charSequence) {
        }

        public void needDialog() {
        }

        public void onFinish() {
        }

        public void onFinishForLoadChapters(CatelogInfo catelogInfo) {
        }

        public void onLoadFail(String message, boolean showMask) {
        }

        public void onStart() {
        }
    }
}
