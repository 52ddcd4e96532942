/*
 * Installs the books bundled in the app's assets into the local database. run waits up to
 * waitTimeout for a pay way preference and sets cacheDir. insertBooks then reads a comma-separated
 * id list from dz_books/ or cm_books/ and calls insertBook for each id in reverse order, reporting
 * progress to an OnProgressListener. insertBook copies a book's asset files to storage, reads its
 * JSON metadata and chapter list, and inserts the book with up to 302 chapters unless it already
 * exists. When that is done, run sets the "is.book.init" preference and broadcasts that action.
 */
package com.tormedex.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.tormedex.SpaceChecker;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.net.ServerApi;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;
import com.iss.common.image.cache.naming.CacheNameGenerator;
import com.iss.common.storage.StorageHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InitBookRunnable implements Runnable {

    /**
     * Read directly by InitBookProgressListener for its preference and its broadcast.
     */
    Context context;
    private long waitTimeout = 0L;
    /**
     * Storage folder for the copied book files. It is set in run before insertBooks is called, and
     * both insertBook and parseCatelogLine build their paths from it, so they depend on that
     * order.
     */
    private String cacheDir;

    public InitBookRunnable(Context ctx, long waitTimeout) {
        this.context = ctx;
        this.waitTimeout = waitTimeout;
    }

    /**
     * Reads the whole asset with a single read into a buffer sized by available(), and decodes it
     * with the platform default charset.
     */
    private String readAssetText(AssetManager am, String fileName) throws IOException {
        InputStream in = null;
        try {
            in = am.open(fileName);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return new String(buffer);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private String readAssetText(AssetManager am, String fileName, String encode) throws IOException {
        InputStream in = null;
        try {
            in = am.open(fileName);
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return new String(buffer, encode);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    interface OnProgressListener {
        void onProgress(int progress, int total);
    }

    private void insertBooks(int paywayType, OnProgressListener l) {
        String dir = null;
        if (2 == paywayType) {
            dir = "dz_books/";
        } else {
            dir = "cm_books/";
        }

        try {
            ServerApi.writeLog("Insert book from " + dir);

            String strBooks = readAssetText(context.getAssets(), dir + "booklist.properties", "UTF-8");
            // Removes spans that start and end with a slash or an asterisk, then removes quotes
            // and line breaks, leaving the comma-separated ids; empty items left after the split
            // are skipped below.
            strBooks = strBooks.replaceAll("[/*].*((/r)?+(/n)*(.)*)*[*/]", "");
            strBooks = strBooks.replaceAll("\"", "");
            strBooks = strBooks.replaceAll("\r", "");
            strBooks = strBooks.replaceAll("\n", "");
            String[] books = strBooks.split(",");
            // Walks the list from the end. With 3 ids, i = 1, 2, 3 reads books[2], books[1] and
            // books[0], and onProgress receives (i, 3) only for non-empty ids, so the listener's
            // progress-2 case fires after the second id from the end.
            for (int i = 1, c = books.length; i <= books.length; i++) {
                String b = books[c - i];
                if (!TextUtils.isEmpty(b)) {
                    insertBook(dir + b, cacheDir + b, b);
                    l.onProgress(i, c);
                }
            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    private void insertBook(String dir, String cacheDir, String bookid) {
        AssetManager assets = context.getAssets();
        try {
            // A book that is already in the database is skipped completely, including its file
            // copy.
            if (CatelogDao.getBook(context, bookid) != null) {
                return;
            }

            String image = null;
            String[] files = assets.list(dir);
            // These three files are read from assets below instead of being copied; ex_info.txt is
            // not in the list, so it is copied like any other text file.
            String[] requestedFilenames = {"info.txt", "param.txt", "constents.txt"};
            for (String fileName : files) {
                boolean isinRequests = false;
                for (final String rf : requestedFilenames) {
                    if (rf.equals(fileName)) {
                        isinRequests = true;
                        break;
                    }
                }
                // 这几个文件在后面直接从assets中读取，不复制
                if (isinRequests) continue;

                fileName = "/" + fileName;
                String srcFileName = fileName;
                // Text assets are stored with a .kf extension. For example, 500.txt becomes 500.kf
                // in the book's folder under cacheDir, which is the path parseCatelogLine checks
                // to mark a chapter as downloaded.
                if (fileName.endsWith(".txt")) {
                    fileName = "/" + srcFileName.substring(0, srcFileName.lastIndexOf(".")) + ".kf";
                }
                // The jpg is only remembered here; it is copied below once info.txt decides where
                // the cover goes.
                if (srcFileName.endsWith(".jpg")) {
                    image = srcFileName;
                } else {
                    writeStreamToFile(cacheDir + fileName, assets.open(dir + srcFileName));
                }
            }

            BookInfo bookInfo = new BookInfo();
            bookInfo.bookid = bookid;
            // This value is replaced by the id of the first parsed chapter when constents.txt
            // yields one.
            bookInfo.currentCatelogId = "380169638";
            bookInfo.time = System.currentTimeMillis() + "";
            bookInfo.bookfrom = 1;
            bookInfo.format = 2;
            bookInfo.isdefautbook = 2;
            bookInfo.isAddBook = 2;
            bookInfo.payStatus = 1;
            bookInfo.confirmStatus = 1;
            bookInfo.isEnd = 1;
            bookInfo.isUpdate = 1;
            bookInfo.hasRead = 2;

            String txt = readAssetText(assets, dir + "/info.txt");
            JSONObject json = new JSONObject(txt);
            bookInfo.author = json.optString("author");
            bookInfo.bookname = json.optString("bookName");
            // The default passed to optInt is compared afterwards, so marketStatus is only
            // assigned when info.txt supplies some other value.
            int marketStatus = json.optInt("marketStatus", -75129);
            if (marketStatus != -75129) {
                bookInfo.marketStatus = marketStatus;
            }
            String unit = json.optString("unit");
            String coverurl = json.optString("coverWap");
            // Without coverWap, the bundled jpg is copied next to the book files and its local
            // path becomes the cover. With coverWap, the jpg is written into the image cache
            // directory under the name that CacheNameGenerator gives to that URL, and the URL
            // itself is kept as the cover.
            if (TextUtils.isEmpty(coverurl)) {
                if (!TextUtils.isEmpty(image)) {
                    writeStreamToFile(cacheDir + image, assets.open(dir + image));
                    bookInfo.coverurl = cacheDir + image;
                }
            } else {
                File cacheParent = StorageHelper.getCacheDirectory(context, ".ishugui/Cache/");
                String digest = new CacheNameGenerator().generate(coverurl);
                if (!TextUtils.isEmpty(image)) {
                    writeStreamToFile(cacheParent + File.separator + digest, assets.open(dir + image));
                }
                bookInfo.coverurl = coverurl;
            }

            // A unit that contains 本 or equals "1" gives bookstatus 1; a null, empty or any other
            // unit gives 2.
            if (unit != null && (unit.contains("本") || unit.equals("1"))) {
                bookInfo.bookstatus = 1;
            } else {
                bookInfo.bookstatus = 2;
            }

            // ex_info.txt is optional: any failure while reading or parsing it falls back to pay
            // way 1 with an empty source.
            try {
                txt = readAssetText(assets, dir + "/ex_info.txt");
                json = new JSONObject(txt);
                int payway = json.optInt("payWay");
                String sourceForm = json.optString("sourceFrom");
                bookInfo.setRechargeParams(payway, sourceForm, 1);
            } catch (Exception e) {
                bookInfo.setRechargeParams(1, "", 1);
            }

            txt = readAssetText(assets, dir + "/param.txt");
            json = new JSONObject(txt);
            bookInfo.price = json.optString("price");
            bookInfo.marketId = json.optString("marketId");
            // urlFormat is a format string into which parseCatelogLine puts each chapter id to
            // build its pay URL.
            String urlFormat = json.optString("urlFormat");

            BufferedReader r = new BufferedReader(new InputStreamReader(assets.open(dir + "/constents.txt"), "UTF-8"));
            int count = 0;
            String line;
            List<CatelogInfo> chapters = new ArrayList<CatelogInfo>();
            try {
                // Lines that parseCatelogLine rejects are skipped without being counted. The limit
                // is checked after a chapter is added, so the chapter read at count 301 is still
                // kept; at most 302 chapters (counts 0 to 301) are stored.
                while ((line = r.readLine()) != null) {
                    CatelogInfo chapter = parseCatelogLine(line, bookid, urlFormat);
                    if (chapter != null) {
                        chapters.add(chapter);
                    } else {
                        continue;
                    }
                    if (count == 0) {
                        bookInfo.currentCatelogId = chapter.catelogid;
                    } else if (count > 300) { // 章节数超过300后停止读取
                        break;
                    }
                    count++;
                }
            } finally {
                r.close();
            }

            // 这里再校验一下，防止其它原因，导致多次插入相同的书
            if (CatelogDao.getBook(context, bookid) == null) {
                CatelogDao.insertBook(context, bookInfo);
                CatelogDao.insertCatelogs(context, chapters);
            }
        } catch (Exception e) {
            // Any failure is only logged, and insertBooks goes on with the next id.
            LogUtils.logError2("InitBookRunnable:" + e.getMessage());
        }
    }

    /**
     * Copies a whole stream to fileName, creating any missing parent folders, and closes both
     * streams. Returns true once the data is written, and false for a null stream or an
     * IOException.
     */
    private boolean writeStreamToFile(String fileName, InputStream in) {
        FileOutputStream fos = null;
        try {
            if (in != null) {
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                File file = new File(fileName);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(fileName);
                fos.write(buffer);
                fos.flush();
                fos.close();
                return true;
            }
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    private CatelogInfo parseCatelogLine(String line, String bookid, String format) {
        // Lines have the form id,name,payType and are split at the first and last comma, so names
        // may contain commas. For example, "1001,Part 1, Intro,free" gives id 1001, name "Part 1,
        // Intro" and payType free. A line with no comma yields null.
        int fi = line.indexOf(",");
        int li = line.lastIndexOf(",");
        if (fi >= 0 && li >= 0) {
            String catelogid = line.substring(0, fi).trim();
            String catelogName = line.substring(fi + 1, li);
            String payType = line.substring(li + 1).trim();
            String payUrl = String.format(format, catelogid);
            CatelogInfo chapter = new CatelogInfo(bookid, catelogid);
            if (payType != null && "free".equals(payType)) {
                chapter.setIspay("1");
            } else {
                chapter.setIspay("0");
            }
            chapter.catelogfrom = null;
            // 判断是否已下载
            String filename = cacheDir + bookid + "/" + chapter.catelogid + ".kf";
            // A free chapter whose .kf file was copied from assets is stored with its path and
            // with these flags set to "0"; all other chapters get "1", as in
            // BookSaveHelper.toCatelogInfo.
            if ("1".equals(chapter.ispay)
                    && new File(filename).exists()) {
                chapter.path = filename;
                chapter.isalreadypay = "0";
                chapter.isdownload = "0";
                chapter.isupload = "0";
            } else {
                chapter.isalreadypay = "1";
                chapter.isdownload = "1";
                chapter.isupload = "1";
            }
            chapter.ispayupload = "1";
            chapter.isNewPayUrl = "1";
            chapter.newUrl = "-1"; // 此参数如果为-1，付费章节标识为旧的付费章节
            chapter.isread = "1";
            chapter.catelogname = catelogName;
            chapter.payUrl = payUrl;
            chapter.preIsdownload = "1";
            return chapter;
        }
        return null;
    }

    @Override
    public void run() {
        // When storage is unavailable, nothing is done and no broadcast is sent.
        if (SpaceChecker.isStorageAvailable()) {
            long starttime = System.currentTimeMillis();
            // Polls every 100 ms until a pay way is set or waitTimeout ms have passed. With a
            // timeout of 0 it stops at the first check, and the current pay way is used in either
            // case.
            while (AppPreferences.getInstance(context).isPayWayUnset()) {
                if (System.currentTimeMillis() - starttime < waitTimeout) {
                    try {
                        Thread.sleep(100); // 休眠100毫秒，避免空转占用CPU
                    } catch (InterruptedException e) {
                    }
                } else {
                    break;
                }
            }
            LogUtils.logDebug2("内置书籍开始");
            cacheDir = SpaceChecker.getStorageRoot() + "/" + ".ishugui/books/";

            insertBooks(AppPreferences.getInstance(context).getPayWay(), new InitBookProgressListener(this));

            // insertBooks catches its own errors, so this flag and the broadcast are sent even
            // when inserting books failed.
            AppPreferences.getInstance(context).putBoolean("is.book.init", true);
            final Intent intent = new Intent();
            intent.setAction("is.book.init");
            context.sendBroadcast(intent);
            LogUtils.logDebug2("内置书籍完成");
        }
    }
}
