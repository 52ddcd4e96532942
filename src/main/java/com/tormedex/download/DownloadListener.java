package com.tormedex.download;

import java.io.File;

/**
 * Progress of one DownloadTask: start, progress, a size that differs from the expected one, the
 * finished file or the failure.
 */
public interface DownloadListener {

    void downLoadSizeNoServerSize(long netSize, long downSize);

    void onStart();

    void onProgressDl(String msg, int status, int code, long totalSize, long downloadedSize);

    void onFinish(File file, long totalSize, long downloadedSize);

    void onFaileDl(String msg, long totalSize, long downloadedSize, int code, String detail);
}
