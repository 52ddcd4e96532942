/*
 * Follows one zip download for a batch of chapters and keeps their stored download flags and their
 * waiters in step with it. onStart marks each chapter isdownload "-1". onFinish moves the file
 * into saveDir under its url name, checks that it is a zip whose name has exactly one underscore,
 * has the service read and store the chapters, reports success and deletes the zip. Each failure
 * goes through failChapters and then reportDownloadError. With source "PreloadChapters" only the
 * flags and reports change.
 */
package com.tormedex.service;

import android.text.TextUtils;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.download.DownloadListener;
import com.tormedex.net.ServerApi;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

class ChapterDownloadListener implements DownloadListener {
    final PerpareDataService service;
    final ArrayList<CatelogInfo> catelogs;
    final String url;
    final String source;
    /**
     * Size the server announced for the package; it only appears in the error report texts.
     */
    final long serverSize;
    /**
     * Time the download began, used only to log the elapsed milliseconds in onFinish.
     */
    final long startTime;
    final File saveDir;
    final String bookId;
    final PerpareDataService.DownloadCallback callback;
    /**
     * Passed unchanged to downloadChapters.
     */
    final PreloadRequest loadOption;

    ChapterDownloadListener(PerpareDataService service, ArrayList<CatelogInfo> catelogs, long startTime, String url, File saveDir, String bookId, PerpareDataService.DownloadCallback downloadCallback, PreloadRequest payCallbackHolder, String source, long serverSize) {
        this.service = service;
        this.catelogs = catelogs;
        this.startTime = startTime;
        this.url = url;
        this.saveDir = saveDir;
        this.bookId = bookId;
        this.callback = downloadCallback;
        this.loadOption = payCallbackHolder;
        this.source = source;
        this.serverSize = serverSize;
    }

    @Override
    public void downLoadSizeNoServerSize(long netSize, long downSize) {
        // Called when the downloaded size differs from the announced one; it only files a report,
        // whose text marks it as for analysis and not affecting the user, and leaves the chapters'
        // flags alone.
        this.service.reportDownloadError(this.bookId, this.catelogs, "(不影响用户使用,只做分析):下载文件的尺寸和服务器给尺寸不一致--网络文件大小:" + netSize + "--下载文件大小:" + downSize + "--服务器传递的文件尺寸:" + this.serverSize + "--来源:" + this.source);
    }

    @Override
    public void onStart() {
        // Each chapter is flagged isdownload "-1" while the download runs; failChapters sets it
        // back to "1" if the download goes wrong.
        Iterator it = this.catelogs.iterator();
        while (it.hasNext()) {
            CatelogInfo catelog = (CatelogInfo) it.next();
            CatelogInfo updateCatelog = new CatelogInfo(catelog.bookid, catelog.catelogid);
            updateCatelog.isdownload = "-1";
            CatelogDao.updateCatelog(this.service.getApplicationContext(), updateCatelog);
        }
    }

    @Override
    public void onProgressDl(String url, int readedSize, int totalSize, long netSize, long downSize) {
    }

    @Override
    public void onFinish(File saveFile, long netSize, long downSize) {
        ServerApi.writeLog("download finish=" + (System.currentTimeMillis() - this.startTime));
        File file = null;
        String fileName = this.url.substring(this.url.lastIndexOf(47) + 1);
        File tempFile = new File(this.saveDir, fileName);
        // tempFile is never null here. If the name is already taken in saveDir, the current millis
        // are prefixed, as in "<millis>b_12.zip", so the earlier file is not overwritten; the
        // prefix adds no underscore, so the split below still sees two parts.
        if (tempFile == null || !tempFile.exists()) {
            saveFile.renameTo(tempFile);
            file = tempFile;
        } else {
            String tempFileName2 = "" + System.currentTimeMillis() + fileName;
            tempFile = new File(this.saveDir, tempFileName2);
            saveFile.renameTo(tempFile);
            file = tempFile;
        }
        // Only an existing file whose name ends in ".zip" goes on; anything else fails the
        // chapters and is reported with its length.
        if (file == null || !file.exists() || TextUtils.isEmpty(file.getName()) || !file.getName().endsWith(".zip")) {
            failChapters("下载的不是zip包");
            this.service.reportDownloadError(this.bookId, this.catelogs, "下载的不是zip包---" + file.length() + "--服务器传递的文件尺寸:" + this.serverSize + "--来源:" + this.source);
            return;
        }
        // The name must split on "_" into exactly two parts, and the text before the first dot of
        // the second part names the folder to unpack into. For example "b_12.zip" gives "12" and
        // the path saveDir/12, while "a_b_12.zip" has three parts and ends at the format error
        // below.
        String[] names = file.getName().split("_");
        if (names != null && names.length == 2) {
            String newFileName = "";
            if (!(names[1] == null || names[1].split("\\.") == null || names[1].split("\\.").length <= 0)) {
                newFileName = names[1].split("\\.")[0];
            }
            String path = file.getParentFile() + File.separator + newFileName;
            try {
                ArrayList list = this.service.readChapterList(file, path);
                // A null list and an empty one both fail the chapters with the same message but
                // are reported with different texts, the empty case including the list size.
                if (list == null || list.size() <= 0) {
                    failChapters("下载文件包中数据不对,请稍后再试!");
                    if (list == null) {
                        this.service.reportDownloadError(this.bookId, this.catelogs, "解压list为空---本地已下载完成文件大小:" + file.length() + "--网络文件大小:" + netSize + "--下载文件大小:" + downSize + "--服务器传递的文件尺寸:" + this.serverSize + "--来源:" + this.source);
                    } else {
                        this.service.reportDownloadError(this.bookId, this.catelogs, "下载zip包中数据不正确---list大小:" + list.size() + "--本地已下载完成文件大小:" + file.length() + "--网络文件大小:" + netSize + "--下载文件大小:" + downSize + "--服务器传递的文件尺寸:" + this.serverSize + "--来源:" + this.source);
                    }
                } else if (this.service.downloadChapters(this.bookId, file.length(), path, newFileName, list, this.callback, this.catelogs, netSize, this.loadOption) && !"PreloadChapters".equals(this.source)) {
                    if (this.callback != null) {
                        this.callback.onDone();
                    } else {
                        PerpareDataService perpareDataService = this.service;
                        Iterator it2 = this.catelogs.iterator();
                        while (it2.hasNext()) {
                            CatelogInfo catelog = (CatelogInfo) it2.next();
                            ArrayList<PerpareDataService.LoadListener> loadListeners = perpareDataService.getListeners(catelog);
                            // A chapter with no listener list is skipped instead of breaking the
                            // loop.
                            if (loadListeners != null) {
                                Iterator it3 = loadListeners.iterator();
                                while (it3.hasNext()) {
                                    ((PerpareDataService.LoadListener) it3.next()).doFinish(catelog);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while unpacking resets the chapters, notifies like the other
                // failures and is logged.
                failChapters("下载文件包中数据不对,请稍后再试!");
                this.service.reportDownloadError(this.bookId + "---解压出现异常---" + LogUtils.getStackTraceString(e), this.catelogs, "");
            }
            // The zip is deleted after the unpack attempt whether it succeeded, failed or threw;
            // the non-zip path and the bad-name path end without deleting it.
            if (file != null && file.exists()) {
                file.delete();
                return;
            }
            return;
        }
        // Reached when the file name does not contain exactly one underscore.
        failChapters("下载章节文件格式不正确");
        this.service.reportDownloadError(this.bookId, this.catelogs, "下载章节文件格式不正确---" + file.length() + "--网络文件大小:" + netSize + "--下载文件大小:" + downSize + "--服务器传递的文件尺寸:" + this.serverSize + "--来源:" + this.source);
    }

    @Override
    public void onFaileDl(String url, long netSize, long downSize, int errCode, String msg) {
        // Chapters are reset to "1" before anyone is notified, so a listener reacting to the
        // failure sees the reset state.
        // The callback and listeners get the url as the error text, not msg.
        failChapters(url);
        String logMsg;
        // The detailed msg joins the report only when it is non-empty; the rest of the report text
        // is the same in both branches.
        if (!TextUtils.isEmpty(msg)) {
            logMsg = this.bookId + "---错误的详细信息:" + msg + "--服务器传递的文件尺寸:";
            this.service.reportDownloadError(logMsg, this.catelogs, url + "--网络文件大小:" + netSize + "--下载文件大小:" + downSize + "--响应码:" + errCode + "--服务器传递的文件尺寸:" + this.serverSize + "--来源:" + this.source);
            return;
        }
        logMsg = this.bookId;
        this.service.reportDownloadError(logMsg, this.catelogs, url + "--网络文件大小:" + netSize + "--下载文件大小:" + downSize + "--响应码:" + errCode + "--服务器传递的文件尺寸:" + this.serverSize + "--来源:" + this.source);
    }

    /**
     * Writes isdownload and preIsdownload back to "1" for every chapter, then, unless source is
     * "PreloadChapters", tells the callback or, when that is null, each chapter's listeners.
     */
    private void failChapters(String message) {
        Iterator it = this.catelogs.iterator();
        while (it.hasNext()) {
            CatelogInfo catelog = (CatelogInfo) it.next();
            CatelogInfo updateCatelog = new CatelogInfo(catelog.bookid, catelog.catelogid);
            // Unlike onStart, the reset also sets preIsdownload.
            updateCatelog.isdownload = "1";
            updateCatelog.preIsdownload = "1";
            CatelogDao.updateCatelog(this.service.getApplicationContext(), updateCatelog);
        }
        if (!"PreloadChapters".equals(this.source)) {
            if (this.callback != null) {
                this.callback.onError(message);
            } else {
                Iterator it2 = this.catelogs.iterator();
                while (it2.hasNext()) {
                    CatelogInfo catelog = (CatelogInfo) it2.next();
                    ArrayList<PerpareDataService.LoadListener> loadListeners = this.service.getListeners(catelog);
                    if (loadListeners != null) {
                        Iterator it3 = loadListeners.iterator();
                        while (it3.hasNext()) {
                            ((PerpareDataService.LoadListener) it3.next()).doLoadFail(message, catelog, null);
                        }
                    }
                }
            }
        }
    }
}
