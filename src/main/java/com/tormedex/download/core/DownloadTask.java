package com.tormedex.download.core;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.tormedex.bean.TaskInfo;
import com.tormedex.download3.HttpDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Downloads one TaskInfo's url into its temp path, resuming from the temp file's length when the
 * task allows it. Start, connect (arg1 = length), finish, error and retry go to the DownloadHandler
 * as messages 0, 1, 2, 3 and 6; the handler moves the temp file to the save path.
 */
public class DownloadTask implements Runnable {
    private static final int MAX_TRIES = 3;

    final TaskInfo taskInfo;
    final TaskListener listener;
    private final Context context;
    private final DownloadHandler handler;
    private volatile boolean cancelled;

    public DownloadTask(TaskInfo taskInfo, TaskListener listener, Context context) {
        this.taskInfo = taskInfo;
        this.listener = listener;
        this.context = context;
        this.handler = new DownloadHandler(this, Looper.getMainLooper());
    }

    public void cancel() {
        cancelled = true;
    }

    private void send(int what, int arg1, Object obj) {
        handler.sendMessage(Message.obtain(handler, what, arg1, 0, obj));
    }

    @Override
    public void run() {
        send(0, 0, null);
        for (int tries = 1; !cancelled; tries++) {
            try {
                if (fetch()) {
                    send(2, 0, null);
                }
                return;
            } catch (IOException e) {
                if (tries >= MAX_TRIES) {
                    send(3, 0, new DownloadError(DownloadError.NETWORK, e.toString()));
                    return;
                }
                send(6, 0, null);
            }
        }
    }

    /**
     * Returns true when the whole body is in the temp file, false when the task was cancelled or
     * the server refused it (the error is then sent).
     */
    private boolean fetch() throws IOException {
        File tmp = new File(taskInfo.buildTmpPath());
        if (tmp.getParentFile() != null && !tmp.getParentFile().exists()) {
            tmp.getParentFile().mkdirs();
        }
        long start = taskInfo.resumeBrokenTransferSupported() && tmp.exists() ? tmp.length() : 0;
        HttpGet get = HttpDownloader.newRangeHttpGet(taskInfo.url, start);
        HttpResponse response = HttpDownloader.createHttpClient(context).execute(get);
        int code = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        if (code != 200 && code != 206) {
            if (entity != null) {
                entity.consumeContent();
            }
            send(3, 0, new DownloadError(code, "http " + code));
            return false;
        }
        boolean append = code == 206;
        long length = entity.getContentLength();
        send(1, (int) (append ? start + length : length), null);
        InputStream in = entity.getContent();
        FileOutputStream out = new FileOutputStream(tmp, append);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                if (cancelled) {
                    get.abort();
                    return false;
                }
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        return true;
    }

    public interface TaskListener {
        void onStart(TaskInfo taskInfo);

        void onConnected(TaskInfo taskInfo);

        void onFinish(TaskInfo taskInfo);

        void onError(TaskInfo taskInfo, DownloadError error);

        void onRetry(TaskInfo taskInfo);
    }

    /**
     * Why a download failed: the HTTP status, or NETWORK when no answer came.
     */
    public static class DownloadError {
        public static final int NETWORK = -1;
        public final int code;
        public final String message;

        public DownloadError(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
