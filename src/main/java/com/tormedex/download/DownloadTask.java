/*
 * Downloads one URL into a fresh timestamp-named temp file in saveDir and reports each stage to a
 * DownloadListener. download() makes up to three request passes, each sending a Range request from
 * the bytes already written, so a broken read resumes instead of restarting. executeRequest
 * supplies each pass's response with its own retries, and reportError/notifyFailure turn
 * exceptions into user messages plus a diagnostic string. cancel() and resume() may be called
 * while download() runs; they set the volatile controlCode, which the read loop checks before
 * every buffer read.
 */
package com.tormedex.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tormedex.SpaceChecker;
import com.tormedex.download3.HttpDownloader;
import com.tormedex.helper.AppHelper;
import com.tormedex.util.LogUtils;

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

public class DownloadTask {

    private Context context;
    private File saveDir;

    private DownloadListener listener;
    /**
     * Set from each 200/206 reply as downloadedSize plus the entity length; keeps its earlier
     * value until then, and is passed to every listener callback and failure report.
     */
    private long totalSize; //total size
    /**
     * Bytes written to the temp file so far; it is both the offset of the next Range request and
     * the append flag for the output stream.
     */
    private long downloadedSize; //downloaded size
    /**
     * Size the caller expects; 0 turns off the end-of-download size comparison.
     */
    private long expectedSize;

    private String url;

    /**
     * Creates saveDir, with any missing parents, before storing it; a null saveDir is kept, and
     * the temp file then resolves against the working directory.
     */
    public DownloadTask(long expectedSize, Context context, File saveDir, String url, DownloadListener listener) {
        this.context = context;
        this.url = url;
        this.expectedSize = expectedSize;
        if (saveDir != null) {
            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
        }
        this.saveDir = saveDir;
        this.listener = listener;
    }

    /**
     * Returns the response, or null on failure; only the final attempt's error and the early exits
     * below notify the listener. Retries are counted in total attempts: retry 2 gives one try
     * inside the loop and one after it, and retry of 0 or less sends nothing and returns null
     * silently.
     */
    private HttpResponse executeRequest(HttpGet httpGet, int retry) {
        HttpClient client = HttpDownloader.createHttpClient(context);
        HttpResponse response = null;
        if (retry > 1) {
            int retryIdx = 0;
            // The loop makes retry - 1 attempts, so the attempt after it is always the last; with
            // retry 3 that is two here plus one below.
            while (retryIdx < retry - 1) {
                try {
                    response = client.execute(httpGet);
                    return response;
                } catch (ConnectionPoolTimeoutException e) {
                    client = HttpDownloader.createHttpClient(context);
                } catch (ConnectTimeoutException e) {
                    client = HttpDownloader.createHttpClient(context);
                } catch (SocketTimeoutException e) {
                    // retry with the same client
                } catch (UnknownHostException e) {
                    // An unknown host or protocol error ends every attempt at once, since a retry
                    // would hit the same fault.
                    notifyFailure("连接服务器超时,请稍后再试!", totalSize, downloadedSize, 0, "client.execute方法报错-UnknownHostException");
                    return null;
                } catch (ClientProtocolException e) {
                    notifyFailure("连接服务器超时,请稍后再试!", totalSize, downloadedSize, 0, "client.execute方法报错-ClientProtocolException");
                    return null;
                } catch (IOException e) {
                    // Any other IOException skips the remaining loop attempts and goes straight to
                    // the final attempt.
                    break;
                }
                retryIdx++;
            }
        }

        // Also reached after a break or after the loop uses up its attempts; an exception here
        // notifies the listener with the full stack trace.
        if (retry >= 1) {
            try {
                response = client.execute(httpGet);
                return response;
            } catch (Exception ex) {
                notifyFailure("连接服务器超时,请稍后再试!", totalSize, downloadedSize, 0, "client.execute方法报错:" + Log.getStackTraceString(ex));
            }
        }

        return response;
    }

    private void notifySizeUnknown(long totalSize, long downloadedBytes) {
        if (listener != null) {
            listener.downLoadSizeNoServerSize(totalSize, downloadedBytes);
        }
    }

    private void notifyFinish(File file, long totalSize, long downloadedSize) {
        if (listener != null) {
            listener.onFinish(file, totalSize, downloadedSize);
        }
    }

    private void notifyProgress(String msg, int status, int code, long totalSize, long downloadedSize) {
        if (listener != null) {
            listener.onProgressDl(msg, status, code, totalSize, downloadedSize);
        }
    }

    private void notifyFailure(String error, long totalSize, long downloadedSize, int code, String errInfo) {
        if (listener != null) {
            listener.onFaileDl(error, totalSize, downloadedSize, code, errInfo);
        }
    }

    /**
     * Builds the user message from the exception's stack trace text: "No space left on device" and
     * "Read-only file system" each choose a storage message, anything else gets the generic one.
     * The diagnostic string is "_" + marker + "_" + trace + " L:" + lineInfo, and the fields
     * totalSize and downloadedSize are reported as they stand.
     */
    private void reportError(String lineIndex, Exception ex, int state, String lineInfo) {
        String backupContent = null;
        // A null exception still yields a report, with a placeholder in place of the trace.
        if (ex == null) {
            backupContent = "_Exception is null_";
        } else {
            backupContent = Log.getStackTraceString(ex);
        }

        String toastContent = "请求数据异常,请稍后再试!";
        if (!TextUtils.isEmpty(backupContent)) {
            if (backupContent.contains("No space left on device")) {
                toastContent = "亲,您的手机存储空间不足,请及时清理存储卡无用文件!";
            } else if (backupContent.contains("Read-only file system")) {
                toastContent = "亲,您的储存卡不可用,请检查您的存储卡!";
            }
        }
        notifyFailure(toastContent, totalSize, downloadedSize, state, "_" + lineIndex + "_" + backupContent + " L:" + lineInfo);
    }

    /**
     * Millisecond clock plus ".tmp", so each call to download() names a new file; the delete
     * before createNewFile removes any file with the same name.
     */
    private String createTempName() {
        return System.currentTimeMillis() + ".tmp";
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Runs the whole transfer on the calling thread and ends in exactly one of: notifyFinish after
     * end of stream, a failure or progress callback, or the state-2 report after the loop.
     */
    public void download() {
        byte[] buffer = new byte[10240];
        // The stream used to hold the temp file
        FileOutputStream out = null;

        HttpGet httpGet = null;
        HttpResponse response = null;
        InputStream inputStream = null; // The stream used for the net request
        // lineInfo and lineIndex mark how far a pass got; they are only read back inside error
        // reports.
        String lineInfo = "0";
        int state = 0;
        // Passes for the retry loop; redirects and resume() each use one as well.
        int retryCount = 3;

        notifyStart();
        // Below 5 * 1024 * 1024 = 5242880 free bytes, invalid files are cleared before the temp
        // file is created; the download goes ahead either way.
        if (!SpaceChecker.hasAvailableSpace(5 * 1024 * 1024)) {
            AppHelper.clearInvalidFiles(context);
        }

        // The temp file to write the downloaded bytes
        File tempFile = new File(saveDir, createTempName());
        if (tempFile != null) {
            if (tempFile.getParentFile() != null && !tempFile.getParentFile().exists()) {
                tempFile.mkdirs();
            }
        }
        // Temp file setup is tried twice; if the second attempt also throws, the listener gets the
        // storage message and download() returns before any request.
        try {
            if (tempFile.exists()) {
                tempFile.delete();
            }

            tempFile.createNewFile();

            // Reset so the first request has no resume offset and the first output stream
            // truncates the file.
            downloadedSize = 0;

            if (!tempFile.canWrite()) {
                notifyFailure("亲,请检查您的存储卡是否可写!", totalSize, downloadedSize, 0, "");
                return;
            }
        } catch (IOException e) {
            // Try once more before giving up
            try {
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                tempFile.createNewFile();

                downloadedSize = 0;

                if (!tempFile.canWrite()) {
                    notifyFailure("亲,请检查您的存储卡是否可写!", totalSize, downloadedSize, 0, "");
                    return;
                }
            } catch (IOException ex) {
                LogUtils.printStackTrace(ex);
                notifyFailure("亲,您的储存卡不可用,请检查您的存储卡!", totalSize, downloadedSize, 0, Log.getStackTraceString(ex) + " L:" + lineInfo + "-");
                return;
            }

            System.setProperty("http.keepAlive", "false");
            lineInfo += "-";
        }

        int retryIdx = 0;
        Exception dlException = null;
        int returnCode = 0;
        // Each pass sends one request. It resumes from downloadedSize, and the temp file is opened
        // for append once bytes are written, so bytes from earlier passes are kept. A "continue" skips the increment at
        // the bottom, so every continue path has to set retryIdx itself.
        retryLoop:
        while (retryIdx < retryCount) {
            // Each pass starts its marker over at "1", so a report only shows the current pass's
            // steps.
            lineInfo = "1";
            // Clears a resume on every pass, so one resume() affects only the pass running when it
            // arrives. A cancel stays set until the read loop acts on it.
            if (controlCode == resumeCode) {
                controlCode = idleCode;
            }
            state = 0;
            returnCode = 0;
            response = null;
            float lineIndex = 1;
            try {
                System.setProperty("http.keepAlive", "false");
                lineIndex = 2;
                //链接开始
                notifyProgress("开始下载", 0, 0, totalSize, downloadedSize);
                // Uses downloadedSize as the range start; when a pass resumes after 4000 written
                // bytes, this one asks from offset 4000.
                httpGet = HttpDownloader.newRangeHttpGet(url, downloadedSize);
                lineIndex = 2.1f;
                // Execute the HTTP request
                response = executeRequest(httpGet, 2);
                lineIndex = 2.2f;
                if (null == response) {
                    state = 0;
                    notifyProgress("链接失败", -2, 0, totalSize, downloadedSize);
                    break;
                } else {
                    lineIndex = 3;
                    // A 200 or 206 is read, a 301 or 302 is followed, and any other code fails the
                    // download at once.
                    returnCode = response.getStatusLine().getStatusCode();
                    lineIndex = 3.1f;
                    notifyProgress("链接完成", 1, returnCode, totalSize, downloadedSize);

                    // check redirect
                    if ((returnCode == HttpStatus.SC_OK) || (returnCode == HttpStatus.SC_PARTIAL_CONTENT)) {
                        lineIndex = 4;
                        // A 200 reply carries the whole body, so writing starts again from byte 0.
                        if (returnCode == HttpStatus.SC_OK) {
                            downloadedSize = 0;
                        }
                        // Worked example: 4000 bytes kept and a 206 with length 6000 gives
                        // totalSize 10000; after a 200 with length 6000 it is 6000. An unknown
                        // length of -1 makes it one less than downloadedSize.
                        totalSize = downloadedSize + response.getEntity().getContentLength();
                        lineInfo += "-2";
                        lineIndex = 4.1f;

                        try {
                            // Open streams
                            inputStream = response.getEntity().getContent();
                        } catch (IOException ex) {
                            LogUtils.printStackTrace(ex);
                            // The failure is kept for the final report, and the explicit increment
                            // stands in for the one that continue skips.
                            dlException = ex;
                            state = 2;
                            retryIdx++;
                            continue;
                        }

                        lineInfo += "-3";
                        lineIndex = 4.2f;
                        try {
                            // Open files
                            out = new FileOutputStream(tempFile, downloadedSize > 0);
                        } catch (IOException ex) {
                            lineIndex = 4.3f;
                            lineInfo += "-3-";
                            if (tempFile != null) {
                                if (tempFile.getParentFile() != null && !tempFile.getParentFile().exists()) {
                                    tempFile.getParentFile().mkdirs();
                                }
                                lineIndex = 4.4f;
                                // The same stream is opened once more after making the parent
                                // directory and the file; a second failure ends the download with
                                // a report.
                                if (!tempFile.exists()) {
                                    try {
                                        tempFile.createNewFile();
                                    } catch (IOException e) {
                                        LogUtils.printStackTrace(e);
                                    }
                                }
                            }
                            try {
                                lineIndex = 4.6f;
                                // Open files
                                out = new FileOutputStream(tempFile, downloadedSize > 0);
                                lineIndex = 4.7f;
                            } catch (FileNotFoundException temEx) {
                                LogUtils.printStackTrace(temEx);
                                reportError("CREATE OUT FILE STREAM ERR, lineIndex=" + lineIndex, temEx, returnCode, lineInfo);
                                break;
                            }
                        }
                        int readed = 0;
                        lineIndex = 5;
                        lineInfo += "-4";
                        // One pass of this loop per buffer of up to 10240 bytes; it exits by
                        // cancel, resume, read error, write error or end of stream.
                        while (true) {
                            // State is set to 2 before the control check, so a cancel or any break
                            // out of retryLoop from here also leaves state 2 and reaches the
                            // report after the loop.
                            state = 2;
                            if (controlCode == cancelCode) {
                                notifyProgress("取消下载", state, returnCode, totalSize, downloadedSize);
                                break retryLoop;
                            } else if (controlCode == resumeCode) {
                                notifyProgress("继续下载", state, returnCode, totalSize, downloadedSize);
                                // Request again from the bytes already written
                                dlException = null;
                                // Leaves the read loop only; the finally block closes this pass's
                                // streams, the bottom increment uses up a pass, and the next pass
                                // requests from downloadedSize.
                                break;
                            }
                            lineIndex = 5.1f;
                            try {
                                // just read
                                readed = inputStream.read(buffer);
                            } catch (IOException ex) {
                                // A read IOException keeps the bytes already written and lets the
                                // next pass resume; other exceptions end the download.
                                LogUtils.printStackTrace(ex);
                                lineIndex = 5.3f;
                                dlException = ex;
                                break;
                            } catch (Exception ex) {
                                lineIndex = 5.4f;
                                LogUtils.printStackTrace(ex);
                                reportError("READ NET ERR, lineIndex=" + lineIndex, ex, returnCode, lineInfo);
                                break retryLoop;
                            }

                            // End of stream is the only success path; the return still runs the
                            // finally block, but skips closeIdleConnections at the end of the
                            // method.
                            if (-1 == readed) {
                                lineIndex = 5.2f;
                                state = -1;
                                lineInfo += "-5";
                                lineIndex = 6.0f;
                                notifyProgress("下载完成", state, returnCode, totalSize, downloadedSize);
                                lineIndex = 6.1f;
                                // A size mismatch is only reported, not treated as failure:
                                // notifyFinish still follows.
                                if (0 != expectedSize && downloadedSize != expectedSize) {
                                    notifySizeUnknown(totalSize, downloadedSize);
                                    lineIndex = 6.2f;
                                }
                                // exit ok
                                notifyFinish(tempFile, totalSize, downloadedSize);
                                return;
                            } else {
                                lineIndex = 5.6f;
                                try {
                                    // Write to temp file
                                    out.write(buffer, 0, readed);
                                    lineIndex = 5.9f;
                                } catch (IOException ex) {
                                    LogUtils.printStackTrace(ex);
                                    lineIndex = 5.7f;
                                    reportError("WRITE FILE ERR, lineIndex=" + lineIndex, ex, returnCode, lineInfo);
                                    break retryLoop;
                                }
                                // The counter moves only after a full write succeeds, so the next
                                // range offset matches the bytes on disk.
                                downloadedSize += readed;
                                notifyProgress("下载中[" + retryIdx + "]", state, returnCode, totalSize, downloadedSize);
                            }
                        }
                    } else if ((returnCode == HttpStatus.SC_MOVED_PERMANENTLY) || (returnCode == HttpStatus.SC_MOVED_TEMPORARILY)) {
                        lineIndex = 6.4f;
                        // A 301/302 without a location header makes getValue throw a
                        // NullPointerException, which the catch below reports.
                        Header locationHeader = response.getFirstHeader("location");
                        String location = locationHeader.getValue();
                        lineIndex = 6.5f;
                        if (location != null && location.length() > 0) {
                            // The new URL is stored on the object, so later passes and later calls
                            // to download() use it.
                            setUrl(location);
                            // Follow the redirect; it uses up one pass
                            retryIdx++;
                            dlException = null;
                            // Worked example: a redirect on every reply moves retryIdx 0 to 1 to 2
                            // to 3, and the third one ends with the failure below.
                            if (retryIdx < retryCount) {
                                continue;
                            }
                            notifyFailure("连接服务器超时,请稍后再试!", totalSize, downloadedSize, returnCode, " L:" + lineInfo);
                        }
                        // An empty location also lands here, ending the loop without a failure
                        // callback.
                        break;
                    } else {
                        lineIndex = 6.7f;
                        notifyFailure("连接服务器超时,请稍后再试!", totalSize, downloadedSize, returnCode, " L:" + lineInfo);
                        break;
                    }
                }
            } catch (NullPointerException ex) {
                LogUtils.printStackTrace(ex);
                reportError("NULL POINTER ERR(EX), lineIndex=" + lineIndex, ex, returnCode, lineInfo);
                break;
            } finally {

                // Close streams
                if (out != null) {
                    try {
                        // Force flush out stream
                        out.flush();
                        // Close stream
                        out.close();
                    } catch (IOException ex) {
                        LogUtils.printStackTrace(ex);
                    }
                }

                // Stop Http request
                if (null != httpGet) {
                    // Aborting the request before closing the content stream releases the
                    // connection instead of reading the rest of the body.
                    httpGet.abort();
                }

                if (null != inputStream) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Close http entity
                if (null != response) {
                    try {
                        response.getEntity().consumeContent();
                    } catch (IOException e) {
                        LogUtils.printStackTrace(e);
                    }
                }

            }
            // Skipped by every continue and break; this is the normal way a pass that read data
            // ends, whether by resume or by a read IOException.
            retryIdx++;
        }

        // State 2 means the passes ran out while still reading or opening the response. dlException may be null here,
        // which reportError reports as such.
        if (state == 2) {
            notifyProgress("下载失败", -2, returnCode, totalSize, downloadedSize);
            reportError("DOWNLOAD BLOCK!", dlException, returnCode, lineInfo);

        }

        // Reached after any break or when the passes run out, but not after the successful return.
        HttpDownloader.closeIdleConnections();
    }

    /**
     * Used by the redirect branch; calling it during a transfer affects the next pass's request.
     */
    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * The three control values; idleCode means no request from another thread is pending.
     */
    private final int idleCode = -1;
    private final int cancelCode = 1;
    private final int resumeCode = 2;
    /**
     * Not read or written anywhere in the class.
     */
    private int statusCode = -1;
    /**
     * Volatile so a value set by cancel() or resume() on another thread is seen by the read loop
     * in download() on its next check.
     */
    private volatile int controlCode = idleCode;

    /**
     * Takes effect only during a read loop: that pass stops and the next pass resumes from the
     * written bytes. A resume set at any other time is cleared at the start of the next pass.
     */
    public void resume() {
        controlCode = resumeCode;
    }

    ;

    /**
     * Stays set until a read loop sees it; once set, it also stops any later call to download() at
     * its first read, since nothing resets it to idle.
     */
    public void cancel() {
        controlCode = cancelCode;
    }

    ;

}
