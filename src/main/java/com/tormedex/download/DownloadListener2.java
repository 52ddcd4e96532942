package com.tormedex.download;

import com.tormedex.bean.LoadWholeORChaptersTaskInfo;

import java.io.File;

/**
 * Progress of one ChapterDownloader run.
 */
public interface DownloadListener2 {

    void onDownloadStart();

    void onStatusChanged(String status, LoadWholeORChaptersTaskInfo taskInfo);

    void onDownloadComplete(File file, LoadWholeORChaptersTaskInfo taskInfo);

    void onDownloadError(String status, LoadWholeORChaptersTaskInfo taskInfo);
}
