/*
 * Uploads pay records to the server and marks them uploaded on success. With no chapter list, run
 * gathers candidates from every book in the DB; with a list, it re-reads each given chapter from
 * the DB. uploadPayRecords keeps one record per chapter with ispay "0" and builds each one's JSON
 * in buildPayJson. It sends them in one NetApi.uploadPay call, and only an available response sets
 * ispayupload "0". Any exception in run is logged and ends the task.
 */
package com.tormedex.service;

import android.content.Context;
import android.text.TextUtils;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.PayUploadResBean;
import com.tormedex.net.NetApi;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.DeviceInfo;
import com.tormedex.util.LogUtils;
import com.tormedex.util.NetworkUtils;
import com.tormedex.util.SvnInfoReader;
import com.iss.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付上传任务，上传支付记录到服务器。
 */
public class PayUploadTask implements Runnable {

    /**
     * When true, records are sent with an empty chapterId and a successful upload marks every
     * chapter of the book, not just the one sent.
     */
    private boolean forceUpload;
    private PerpareDataService service;
    private ArrayList catelogs;
    /**
     * Added to each record's "description" only when non-empty, followed by the download time, app
     * version and any revision.
     */
    private String description;

    public PayUploadTask(PerpareDataService service, ArrayList catelogs, boolean forceUpload, String description) {
        this.service = service;
        this.catelogs = catelogs;
        this.forceUpload = forceUpload;
        this.description = description;
    }

    /**
     * 上传支付数组。
     */
    private PayUploadResBean uploadPayArray(JSONArray jsonArray) {
        // An empty array sends no request and returns null, which the caller handles the same as a
        // failed upload.
        if (jsonArray.length() == 0) {
            return null;
        }

        try {
            return NetApi.getInstance(service).uploadPay(jsonArray);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
        return null;
    }

    private String nullToEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            str = "";
        }
        return str;
    }

    /**
     * 构建支付JSON。
     */
    private JSONObject buildPayJson(Context context, CatelogInfo catelog, BookInfo book, boolean onlyUserBook) {
        // Any JSON exception returns null, and uploadPayRecords then leaves that chapter out.
        // isTobepaid is sent as the stored isNewPayUrl, and the five cm fields are added only when
        // cmMarketPrice is non-empty.
        try {
            JSONObject json = new JSONObject();
            json.put("bookId", nullToEmpty(catelog.bookid));
            if (!onlyUserBook) {
                json.put("chapterId", nullToEmpty(catelog.catelogid));
            } else {
                json.put("chapterId", "");
            }
            json.put("infoFee", nullToEmpty(book.price));
            json.put("channelId", DeviceInfo.getChannel(service));
            json.put("marketId", nullToEmpty(book.marketId));
            json.put("recordTime", nullToEmpty(catelog.payTime));
            json.put("isTobepaid", catelog.isNewPayUrl);

            if (!TextUtils.isEmpty(catelog.cmMarketPrice)) {
                json.put("cmMarketPrice", catelog.cmMarketPrice);
                json.put("cmConsumePrice", catelog.cmConsumePrice);
                json.put("cmIsVip", catelog.cmIsVip);
                json.put("cmOrderRelationShip", catelog.cmOrderRelationShip);
                json.put("cmBookAttribute", catelog.cmBookAttribute);
            }

            String revision = "";
            SvnInfoReader svnInfoReader = SvnInfoReader.getInstance(context);
            if (svnInfoReader != null && !TextUtils.isEmpty(svnInfoReader.getRevision())) {
                revision = "[" + svnInfoReader.getRevision() + "]";
            }

            if (!TextUtils.isEmpty(description)) {
                String dldesc = nullToEmpty(catelog.dlTime);
                json.put("description", description + "-dl:" + dldesc + "-v" + AppUtil.getVersionName(context) + revision);
            }
            return json;
        } catch (Exception e2) {
            LogUtils.printStackTrace(e2);
        }
        return null;
    }

    /**
     * 上传支付记录。
     */
    private void uploadPayRecords(ArrayList catelogs) {
        JSONArray array = new JSONArray();

        Map items = new HashMap();
        for (int i = 0; i < catelogs.size(); i++) {
            CatelogInfo catelog = (CatelogInfo) catelogs.get(i);
            BookInfo book = CatelogDao.getBook(service, catelog.bookid);
            if (book == null) {
                continue;
            }

            // Records are keyed by bookid-catelogid, so a chapter listed twice is sent once.
            // Chapters without a book row or with ispay other than "0" are skipped.
            String key = catelog.bookid + "-" + catelog.catelogid;
            if (items.containsKey(key) || !"0".equals(catelog.ispay)) {
                continue;
            }
            items.put(key, "");

            // isalreadypay is set to "0" locally before the upload, whatever the upload's outcome.
            if (!catelog.isalreadypay.equals("0")) {
                CatelogInfo tmpCatelog = new CatelogInfo(catelog.bookid, catelog.catelogid);
                tmpCatelog.isalreadypay = "0";
                CatelogDao.updateCatelog(service, tmpCatelog);
            }

            JSONObject json = buildPayJson(service, catelog, book, forceUpload);
            if (json != null) {
                array.put(json);
            }
        }

        LogUtils.logDebug2("PAY_UPLOAD:" + items);

        // On a null or unavailable response no row is marked, so ispayupload keeps its previous
        // value.
        PayUploadResBean resp = uploadPayArray(array);
        if (resp == null) {
            return;
        }

        if (!resp.isAvailable()) {
            return;
        }

        // This loop covers every input chapter, including those skipped above as duplicates or
        // with ispay other than "0".
        for (int i = 0; i < catelogs.size(); i++) {
            CatelogInfo catelog = (CatelogInfo) catelogs.get(i);
            BookInfo book = CatelogDao.getBook(service, catelog.bookid);

            // forceUpload or bookstatus 1 marks all of the book's chapters through
            // updateBookCatelogs with a null catelogid; otherwise only the single row is marked.
            if (forceUpload || book.bookstatus == 1) {
                CatelogInfo tmpCatelog = new CatelogInfo(catelog.bookid, null);
                tmpCatelog.ispayupload = "0";
                CatelogDao.updateBookCatelogs(service, tmpCatelog);
            } else {
                CatelogInfo tmpCatelog = new CatelogInfo(catelog.bookid, catelog.catelogid);
                tmpCatelog.ispayupload = "0";
                CatelogDao.updateCatelog(service, tmpCatelog);
            }
        }
    }

    @Override
    public void run() {
        if (!NetworkUtils.isNetworkAvailable(service)) {
            return;
        }

        try {
            ArrayList payCatelogs = new ArrayList();

            // With no list, every book is scanned, skipping those with payWay 2 or payStatus other
            // than 2. Bookstatus 1 contributes its book chapter only if ispayupload is not "0",
            // and bookstatus 2 contributes getPayUploadCatelogs.
            if (catelogs == null || catelogs.isEmpty()) {
                ArrayList books = CatelogDao.getBooks(service);
                if (null == books || books.isEmpty()) {
                    return;
                }

                for (BookInfo book : (ArrayList<BookInfo>) books) {
                    if (null == book || book.payWay == 2 || book.payStatus != 2) {
                        continue;
                    }

                    if (book.bookstatus == 1) {
                        CatelogInfo catelog = CatelogDao.getBookCatelog(service, book.bookid);
                        if (null != catelog && !"0".equals(catelog.ispayupload)) {
                            payCatelogs.add(catelog);
                        }

                    } else if (book.bookstatus == 2) {
                        ArrayList tmpCatelogs = CatelogDao.getPayUploadCatelogs(service, book.bookid);
                        if (null != tmpCatelogs && !tmpCatelogs.isEmpty()) {
                            payCatelogs.addAll(tmpCatelogs);
                        }
                    }
                }

            } else {
                // Given chapters are re-read so stored ispay, payTime and flags are used. Books
                // missing or with payWay 2 are skipped, and payStatus is not checked on this path.
                for (int i = 0; i < catelogs.size(); i++) {
                    CatelogInfo catelog = (CatelogInfo) catelogs.get(i);
                    BookInfo book = CatelogDao.getBook(service, catelog.bookid);

                    if (null == book || book.payWay == 2) {
                        continue;
                    }

                    catelog = CatelogDao.getCatelog(service, catelog.bookid, catelog.catelogid);
                    if (null != catelog) {
                        payCatelogs.add(catelog);
                    }
                }

            }

            // 上传
            if (payCatelogs == null || payCatelogs.isEmpty()) {
                return;
            }

            uploadPayRecords(payCatelogs);
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }
}
