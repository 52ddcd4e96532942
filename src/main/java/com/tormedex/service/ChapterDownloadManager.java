package com.tormedex.service;

import com.tormedex.bean.BookInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.LoadWholeORChaptersTaskInfo;
import com.tormedex.download.ChapterDownloader;
import com.tormedex.download.DownloadListener2;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Downloads the chapters of a batch or whole-book task one by one through ChapterDownloader and
 * unpacks each zip into the book's folder. Progress, the end and the failure of the task go to the
 * service-level DownloadListener; a task set to state 5 stops before its next chapter.
 */
class ChapterDownloadManager {
    private static ChapterDownloadManager instance;

    static synchronized ChapterDownloadManager getInstance() {
        if (instance == null) {
            instance = new ChapterDownloadManager();
        }
        return instance;
    }

    /**
     * count chapters from start, or every chapter after current when start is null.
     */
    void dispatchDownload(PerpareDataService service, LoadChaptersRunnable runnable, BookInfo bookInfo,
                          LoadWholeORChaptersTaskInfo taskInfo, CatelogInfo start, int count, CatelogInfo current,
                          PerpareDataService.DownloadListener listener, PreloadRequest preloadRequest) {
        ArrayList<CatelogInfo> chapters = start == null
                ? CatelogDao.getNextChapters(service, current, Integer.MAX_VALUE)
                : CatelogDao.getChaptersFrom(service, start, count);
        downloadToDir(service, new File(service.storagePath), bookInfo, taskInfo, chapters, current, listener,
                runnable, null, preloadRequest);
    }

    void downloadToDir(final PerpareDataService service, final File dir, final BookInfo bookInfo,
                       LoadWholeORChaptersTaskInfo taskInfo, ArrayList<CatelogInfo> chapters, CatelogInfo current,
                       final PerpareDataService.DownloadListener listener, LoadChaptersRunnable runnable,
                       Object unused, final PreloadRequest preloadRequest) {
        final String[] error = new String[1];
        if (chapters != null) {
            for (CatelogInfo chapter : chapters) {
                if (taskInfo != null && taskInfo.getmState() != null && taskInfo.getmState() == 5) {
                    return;
                }
                if (chapter == null || chapter.isAvailable()) {
                    continue;
                }
                new ChapterDownloader(service, dir, taskInfo, chapter, new DownloadListener2() {
                    @Override
                    public void onDownloadStart() {
                    }

                    @Override
                    public void onStatusChanged(String status, LoadWholeORChaptersTaskInfo info) {
                    }

                    @Override
                    public void onDownloadComplete(File file, LoadWholeORChaptersTaskInfo info) {
                        String dest = dir.getAbsolutePath() + "/" + bookInfo.bookid;
                        try {
                            ArrayList names = service.readChapterList(file, dest);
                            if (names != null) {
                                service.downloadLocalChapters(dest, bookInfo.bookid, names, preloadRequest);
                            }
                        } catch (Exception e) {
                            LogUtils.printStackTrace(e);
                            error[0] = service.getErrorMessage(null);
                        }
                        file.delete();
                        if (listener != null) {
                            listener.onDloadPublicProgress(info);
                        }
                    }

                    @Override
                    public void onDownloadError(String status, LoadWholeORChaptersTaskInfo info) {
                        error[0] = status;
                    }
                }).download();
                if (error[0] != null) {
                    if (listener != null) {
                        listener.onDloadPublicLoadFail(error[0], taskInfo);
                        listener.onDloadError("", taskInfo);
                    }
                    return;
                }
            }
        }
        if (listener != null) {
            listener.onDloadFinished(taskInfo);
        }
    }
}
