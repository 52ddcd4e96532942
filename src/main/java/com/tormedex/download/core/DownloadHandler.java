/*
 * Runs on the supplied Looper and turns numbered messages about one DownloadTask into TaskInfo
 * state changes and TaskListener callbacks, so the listener always runs on that looper's thread.
 * Message 0 sets state 1, message 1 stores the length from arg1 and sets state 2, message 2
 * renames the temporary file and sets state 4, message 3 sets state 5 with the error in obj, and
 * message 6 sets state 2 again as a retry.
 */
package com.tormedex.download.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tormedex.util.FileUtils;

/**
 * 下载handler
 */
class DownloadHandler extends Handler {

    /**
     * 下载任务
     */
    final DownloadTask downloadTask;

    DownloadHandler(DownloadTask downloadTask, Looper looper) {
        super(looper);
        this.downloadTask = downloadTask;
    }

    @Override
    public void handleMessage(Message message) {
        // Locks on the handler itself, so each message's state change and callback finish as one
        // unit with respect to other code that holds the same lock.
        synchronized (this) {
            //任务信息为空时不处理
            if (downloadTask.taskInfo == null) {
                // Messages that arrive after taskInfo is cleared are dropped without any callback.
                return;
            }
            switch (message.what) {
                case 0:
                    //开始下载，触发listener，修改task状态
                    downloadTask.taskInfo.setState(1);
                    downloadTask.listener.onStart(downloadTask.taskInfo);
                    break;
                case 1:
                    //连接成功，获取filelength，触发listener，修改task状态
                    downloadTask.taskInfo.setFileLength(message.arg1);
                    downloadTask.taskInfo.setState(2);
                    downloadTask.listener.onConnected(downloadTask.taskInfo);
                    break;
                case 2:
                    //文件下载完成，重命名，触发listener，清除下载花费时间，修改task状态
                    FileUtils.renameFile(downloadTask.taskInfo.buildTmpPath(), downloadTask.taskInfo.getSavePath());
                    downloadTask.taskInfo.setDownloadSpend(0);
                    downloadTask.taskInfo.setState(4);
                    downloadTask.listener.onFinish(downloadTask.taskInfo);
                    break;
                case 3:
                    //下载出错，触发listener，清除下载花费时间，修改task状态
                    downloadTask.taskInfo.setDownloadSpend(0);
                    downloadTask.taskInfo.setState(5);
                    // obj must be a DownloadError; any other object makes the cast throw
                    // ClassCastException.
                    downloadTask.listener.onError(downloadTask.taskInfo, (DownloadTask.DownloadError) message.obj);
                    break;
                case 6:
                    //消除下载花费时间，修改task状态，触发listener
                    downloadTask.taskInfo.setDownloadSpend(0);
                    downloadTask.taskInfo.setState(2);
                    downloadTask.listener.onRetry(downloadTask.taskInfo);
                    break;
                default:
                    // Any code without a case above, including 4 and 5, throws here on the looper
                    // thread.
                    throw new IllegalArgumentException(
                            "Invalid Message Id !!");
            }
        }
    }
}
