/*
 * Downloads one chapter archive over HTTP into a new timestamp-named .zip file under a given
 * directory, and reports start, progress, errors and the finished file through a
 * DownloadListener2. download() is the entry point. It announces the start and prepares an empty
 * file, then runs a request loop. The loop builds the URL from the catalog unless setUrl supplied
 * one, sends the request through executeWithRetry, restarts after a 301/302 redirect, and streams
 * a 200 or 206 body into the file. Between reads it polls the task's state and the pendingAction
 * field to stop early, and every request pass ends by releasing the output stream, request, stream
 * and response entity.
 */
package com.tormedex.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.LoadWholeORChaptersTaskInfo;
import com.tormedex.download3.HttpDownloader;
import com.tormedex.helper.AppHelper;
import com.tormedex.util.LogUtils;
import com.tormedex.SpaceChecker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;

public class ChapterDownloader {

    /**
     * These are the values for pendingAction: the request loop resets it to actionNone at the
     * start of each pass and stops reading when it equals actionCancel or actionResume.
     */
    private final int actionNone = -1;
    private final int actionCancel = 1;
    private final int actionResume = 2;
    private Context context;
    private DownloadListener2 listener;
    private File dir;
    private LoadWholeORChaptersTaskInfo taskInfo;
    private CatelogInfo catalog;
    private String url;
    /**
     * Counts the bytes written by the current download; it is zeroed when the file is created and
     * grows by each chunk written.
     */
    private long downloadedBytes;
    private long totalBytes;
    private int pendingAction = -1;
    private int lastStatus = -1;

    /**
     * Creates the target directory and any missing parents if absent; a null dir is kept, and
     * File(null, name) then resolves the file name relative to the working directory.
     */
    public ChapterDownloader(Context context, File dir,
                             LoadWholeORChaptersTaskInfo taskInfo, CatelogInfo catalog, DownloadListener2 l) {
        this.context = context;
        this.taskInfo = taskInfo;
        if (dir != null && !dir.exists())
            dir.mkdirs();
        this.dir = dir;
        this.listener = l;
        this.catalog = catalog;
    }

    /**
     * Sends the request up to retryCount times and returns the response, or null after notifying
     * the listener. With retryCount 2 the loop makes one attempt. A pool or connect timeout
     * replaces the client, a socket timeout keeps it, and any other IOException skips ahead; in
     * each of these cases the single final attempt follows. An unknown host or protocol error
     * stops at once with the timeout message. A failure of the final attempt is also reported, and
     * a retryCount below 1 returns null without sending anything.
     */
    private HttpResponse executeWithRetry(HttpGet httpGet, int retryCount) {
        HttpClient httpClient = HttpDownloader.createHttpClient(context);
        HttpResponse httpResponse = null;
        if (retryCount > 1) {//重连次数大于一次
            for (int i = 0; i < retryCount - 1; i++) {
                try {
                    httpResponse = httpClient.execute(httpGet);
                    return httpResponse;
                } catch (ConnectionPoolTimeoutException e1) {
                    httpClient = HttpDownloader.createHttpClient(context);
                    continue;
                } catch (ConnectTimeoutException e) {
                    httpClient = HttpDownloader.createHttpClient(context);
                    continue;
                } catch (SocketTimeoutException e1) {
                    continue;
                } catch (UnknownHostException e2) {
                    notifyError("连接服务器超时,请稍后再试!", taskInfo);
                    return null;
                } catch (ClientProtocolException e) {
                    // This test is always true inside the enclosing retryCount > 1 block, so a
                    // protocol error never gets another attempt.
                    if (retryCount > 1) {
                        notifyError("连接服务器超时,请稍后再试!", taskInfo);
                        return null;
                    }
                } catch (IOException e) {
                    break;
                }
            }
        }

        if (retryCount >= 1) {//重连次数大于等于一次
            try {
                httpResponse = httpClient.execute(httpGet);
                return httpResponse;
            } catch (Exception e) {
                notifyError("连接服务器超时,请稍后再试!", taskInfo);
                return null;
            }
        } else {
            return null;
        }

    }

    private void notifyFileReady(File file, LoadWholeORChaptersTaskInfo
            taskInfo) {
        if (listener != null) {
            listener.onDownloadComplete(file, taskInfo);
        }
    }

    /**
     * Turns an exception into a user message by searching its stack-trace text. A no-space or
     * read-only file system failure gets a storage message, and anything else gets the generic
     * request-error message. A null exception yields the text "null", which matches neither, so it
     * also gets the generic one.
     */
    private void reportError(Exception e, LoadWholeORChaptersTaskInfo taskInfo) {
        String msg = e == null ? "null" : Log.getStackTraceString(e);
        if (!TextUtils.isEmpty(msg))
            if (msg.contains("No space left on device"))
                msg = "亲,您的手机存储空间不足,请及时清理存储卡无用文件!";
            else if (msg.contains("Read-only file system"))
                msg = "亲,您的储存卡不可用,请检查您的存储卡!";
            else {
                msg = "请求数据异常,请稍后再试!";
            }
        else {
            msg = "请求数据异常,请稍后再试!";
        }
        notifyError(msg, taskInfo);

    }

    private void notifyError(String status, LoadWholeORChaptersTaskInfo
            taskInfo) {
        if (listener != null) {
            listener.onDownloadError(status, taskInfo);
        }
    }

    /**
     * Names the file after the current time in milliseconds; download deletes any existing file of
     * the same name before creating it.
     */
    private String createTempFileName() {
        return System.currentTimeMillis() + ".zip";
    }

    private void notifyStatus(String status, LoadWholeORChaptersTaskInfo taskInfo) {
        if (listener != null) {
            listener.onStatusChanged(status, taskInfo);
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onDownloadStart();
        }
    }

    /**
     * Runs on the calling thread and reports only through the listener. The local status tracks
     * the outcome: 0 before reading, 2 while reading or after a failure, -2 when the task state is
     * 5, and -1 on success.
     */
    public void download() {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        byte[] buf = new byte[1024 * 10];

        int status = 0;
        File zipFile = null;
        IOException ex = null;
        HttpGet httpGet = null;
        HttpResponse httpResponse = null;
        notifyStart();

        // Needs 5 * 1024 * 1024 = 5,242,880 free bytes. When less is free it clears invalid files
        // and carries on whether or not space was freed.
        if (!SpaceChecker.hasEnoughSpace(5 * 1024 * 1024)) {
            AppHelper.clearInvalidFiles(context);
        }

        // A new empty file is made for every download and downloadedBytes restarts at 0 to match,
        // so nothing carries over from an earlier call.
        zipFile = new File(dir, createTempFileName());
        if (zipFile != null)
            try {
                if (zipFile.getParentFile() != null)
                    if (zipFile.getParentFile().exists() == false)
                        zipFile.mkdirs();
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                zipFile.createNewFile();
                downloadedBytes = 0;
                if (zipFile.canWrite() == false) {
                    String msg = "亲,请检查您的存储卡是否可写!";
                    notifyError(msg, taskInfo);
                    return;
                }
            } catch (IOException firstAttemptError) {
                // one more attempt before giving up
                try {
                    // The second attempt repeats the delete, create and writable check; if it
                    // throws again, the listener receives the raw stack trace as its message.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    zipFile.createNewFile();
                    downloadedBytes = 0;
                    if (zipFile.canWrite() == false) {
                        String msg = "亲,请检查您的存储卡是否可写!";
                        notifyError(msg, taskInfo);
                        return;
                    }
                } catch (IOException s) {
                    LogUtils.printStackTrace(s);
                    String msg = Log.getStackTraceString(s);
                    notifyError(msg, taskInfo);
                    return;
                }
            }

        // Disables HTTP keep-alive as a JVM-wide system property; the loop sets it again before
        // each request.
        System.setProperty("http.keepAlive", "false");

        // Makes a single pass, unless a redirect sets i to -1 so that the increment brings it back
        // to 0 for another pass. The continue after a failed file open ends the loop, because i
        // then becomes 1.
        for (int i = 0; i < 1; i++) {
            status = 0;
            pendingAction = actionNone;
            try {
                System.setProperty("http.keepAlive", "false");
                notifyStatus("开始下载", taskInfo);
                // The catalog URL is built only when none is set, so a URL from setUrl or from a
                // redirect takes precedence.
                if (url == null) url = HttpDownloader.buildChapterUrl(context, catalog);
                LogUtils.logDebug("downloadChapters: 服务器章节下载url:" + url);
                httpGet = HttpDownloader.newHttpGet(url);
                // A count of 2 allows one attempt in the retry loop plus the final attempt.
                httpResponse = executeWithRetry(httpGet, 2);

                // Each null return from executeWithRetry with a count of 2 has already sent an
                // error, so only a status is added before leaving the loop.
                if (httpResponse == null) {
                    notifyStatus("链接失败", taskInfo);
                    break;
                }

                final int statusCode = httpResponse.getStatusLine()
                        .getStatusCode();
                notifyStatus("链接完成", taskInfo);

                switch (statusCode) {
                    case HttpStatus.SC_OK:
                    case 206:
                        // The total is the body length plus bytes already counted. For example,
                        // 40960 with 0 downloaded gives 40960, and an unknown length of -1 with 0
                        // downloaded gives -1.
                        totalBytes = httpResponse.getEntity()
                                .getContentLength() + downloadedBytes;

                        try {
                            inputStream = httpResponse.getEntity().getContent();
                        } catch (IOException e) {
                            LogUtils.printStackTrace(e);
                            ex = e;
                            status = 2;
                            break;
                        }

                        try {
                            // The file is opened in append mode, so bytes go after whatever the
                            // file holds; it was created empty above.
                            fos = new FileOutputStream(zipFile, true);
                        } catch (IOException ex2) {
                            // On failure the parent directory and file are recreated and the open
                            // is tried once more. If that also fails, the error is reported,
                            // resources are released and the loop ends through continue. Status
                            // stays 0, so nothing further is reported after the loop.
                            if (zipFile != null)
                                try {
                                    if (zipFile.getParentFile() != null)
                                        if (zipFile.getParentFile().exists() == false)
                                            zipFile.getParentFile().mkdirs();
                                    if (zipFile.exists() == false) {
                                        zipFile.createNewFile();
                                    }
                                } catch (IOException e) {
                                    LogUtils.printStackTrace(e);
                                }
                            try {
                                fos = new FileOutputStream(zipFile, true);
                            } catch (FileNotFoundException e1) {
                                LogUtils.printStackTrace(e1);
                                reportError(e1, taskInfo);
                                if (fos != null) {
                                    try {
                                        fos.flush();
                                        fos.close();
                                    } catch (IOException e) {
                                        LogUtils.printStackTrace(e);
                                    }
                                }
                                if (httpGet != null) {
                                    httpGet.abort();
                                }
                                if (inputStream != null) {
                                    try {
                                        inputStream
                                                .close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (httpResponse != null) {
                                    try {
                                        httpResponse.getEntity().consumeContent();
                                    } catch (IOException e) {
                                        LogUtils.printStackTrace(e);
                                    }
                                }
                                continue;
                            }
                        }


                        int len = -1;
                        // true when the stream ended or the task was cancelled
                        boolean completed = false;

                        // Each iteration checks the task state and pendingAction, then reads up to
                        // 10240 bytes into buf and appends them. Task state 5 ends the loop as
                        // completed with status -2, and marks the file for deletion when the JVM
                        // exits.
                        while (true) {
                            if (taskInfo.getmState().intValue() == 5) {

                                status = -2;

                                if (zipFile != null) {
                                    zipFile.deleteOnExit();//程序退出时删除临时文件
                                }
                                completed = true;
                                break;
                            }
                            // Set before each read, so any exit from here on without completed
                            // leaves status 2, which the code after the loop reports as a failure.
                            status = 2;
                            // A cancel or resume request leaves completed false, so this pass ends
                            // through the failure path after the loop.
                            if (pendingAction == actionCancel) {
                                notifyStatus("取消下载", taskInfo);
                                break;
                            } else if (pendingAction == actionResume) {
                                notifyStatus("继续下载", taskInfo);
                                break;
                            }

                            try {
                                len = inputStream.read(buf);
                            } catch (IOException e) {
                                LogUtils.printStackTrace(e);
                                ex = e;
                                if (fos != null) {
                                    try {
                                        fos.flush();
                                        fos.close();
                                    } catch (IOException e1) {
                                        LogUtils.printStackTrace(e1);
                                    }
                                }
                                if (httpGet != null) {
                                    httpGet.abort();
                                }
                                if (inputStream != null) {
                                    try {
                                        inputStream
                                                .close();
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                                if (httpResponse != null) {
                                    try {
                                        httpResponse.getEntity().consumeContent();
                                    } catch (IOException e1) {
                                        LogUtils.printStackTrace(e1);
                                    }
                                }
                                break;
                            }

                            // A read of -1 marks end of stream and counts as completion. Each
                            // chunk written adds its length to downloadedBytes and sends a
                            // progress status carrying the pass index i.
                            if (len != -1) {
                                try {
                                    fos.write(buf, 0, len);
                                    downloadedBytes += len;
                                    notifyStatus("下载中[" + i + "]",
                                            taskInfo);
                                } catch (IOException e) {
                                    LogUtils.printStackTrace(e);
                                    ex = e;
                                    if (fos != null) {
                                        try {
                                            fos.flush();
                                            fos.close();
                                        } catch (IOException e1) {
                                            LogUtils.printStackTrace(e1);
                                        }
                                    }
                                    if (httpGet != null) {
                                        httpGet.abort();
                                    }
                                    if (inputStream != null) {
                                        try {
                                            inputStream
                                                    .close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                    if (httpResponse != null) {
                                        try {
                                            httpResponse.getEntity().consumeContent();
                                        } catch (IOException e1) {
                                            LogUtils.printStackTrace(e1);
                                        }
                                    }
                                    break;
                                }
                            } else {
                                completed = true;
                                break;
                            }
                        }


                        // An incomplete loop breaks out of the switch; the finally block then
                        // releases resources, and status 2 triggers the failure report.
                        if (!completed) {
                            break;
                        }

                        // A completed loop counts as success only when the task state is not 5;
                        // otherwise the listener gets the cancel error instead of the file.
                        if (taskInfo.getmState().intValue() == 5) {
                            status = -2;
                            notifyError("取消下载任务!", taskInfo);
                        } else {
                            // 下载成功
                            status = -1;
                            notifyFileReady(zipFile, taskInfo);
                        }

                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e1) {
                                LogUtils.printStackTrace(e1);
                            }
                        }
                        if (httpGet != null) {
                            httpGet.abort();
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        if (httpResponse != null) {
                            try {
                                httpResponse.getEntity().consumeContent();
                            } catch (IOException e1) {
                                LogUtils.printStackTrace(e1);
                            }
                        }
                        // Returns from download directly; the finally block below still runs its
                        // release steps on the way out.
                        return;
                    case HttpStatus.SC_MOVED_PERMANENTLY:
                    case HttpStatus.SC_MOVED_TEMPORARILY:
                        // The redirect target comes from the Location header. A non-empty value
                        // replaces url and restarts the loop, while an empty one just ends it.
                        Header h1 = httpResponse.getFirstHeader("location");
                        String nextUrl = h1.getValue();
                        if (nextUrl != null && nextUrl.length() > 0) {
                            setUrl(nextUrl);
                            // run the request loop again
                            i = -1;
                            break;
                        }
                        break;

                    default:
                        // Any other status code, such as 404 or 500, is reported with the timeout
                        // message and ends the loop.
                        notifyError("连接服务器超时,请稍后再试!", taskInfo);
                        break;
                }
            } catch (NullPointerException e3) {
                LogUtils.printStackTrace(e3);
                reportError(e3, taskInfo);
            } finally {
                // Runs after every pass, whether it ends by return, break or continue, so the
                // output stream, request, body stream and entity are released on each path.
                if (fos != null) {
                    try {
                        fos.flush();
                        fos.close();
                    } catch (IOException e1) {
                        LogUtils.printStackTrace(e1);
                    }
                }
                if (httpGet != null) {
                    httpGet.abort();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                if (httpResponse != null) {
                    try {
                        httpResponse.getEntity().consumeContent();
                    } catch (IOException e1) {
                        LogUtils.printStackTrace(e1);
                    }
                }
            }
        }

        // Status is 2 only when the body stream could not be obtained or the read loop was left
        // without completing: a read error, a write error, or a pending cancel or resume action.
        // ex may be null here, and reportError then
        // sends the generic message.
        if (status == 2) {
            // A failure status goes to the listener first, then the error message built from ex.
            notifyStatus("下载失败", taskInfo);
            reportError(ex, taskInfo);
        }


        // Releases idle pooled connections. This is reached only when the request loop ends
        // without a return from inside download.
        HttpDownloader.closeIdleConnections();
    }

    /**
     * Replaces the URL that download would otherwise build from the catalog; download also calls
     * it with a redirect's Location value.
     */
    public void setUrl(String url) {
        this.url = url;
    }

}
