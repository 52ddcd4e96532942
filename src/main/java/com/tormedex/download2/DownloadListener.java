package com.tormedex.download2;

import com.tormedex.bean.TaskInfo;
import com.tormedex.download.core.DownloadTask;

import java.util.ArrayList;

/**
 * Hands the queue's events to every DownloadCallback kept in the task's tag; a finished or failed
 * task leaves the manager.
 */
class DownloadListener implements DownloadTask.TaskListener {
    final DownloadManager manager;

    DownloadListener(DownloadManager manager) {
        this.manager = manager;
    }

    private ArrayList<DownloadManager.DownloadCallback> callbacks(TaskInfo taskInfo) {
        ArrayList<DownloadManager.DownloadCallback> tag = taskInfo.getTag();
        return tag == null ? new ArrayList<DownloadManager.DownloadCallback>()
                : new ArrayList<DownloadManager.DownloadCallback>(tag);
    }

    @Override
    public void onStart(TaskInfo taskInfo) {
        for (DownloadManager.DownloadCallback callback : callbacks(taskInfo)) {
            callback.onStarted(taskInfo);
        }
    }

    @Override
    public void onConnected(TaskInfo taskInfo) {
        for (DownloadManager.DownloadCallback callback : callbacks(taskInfo)) {
            callback.onConnecting(taskInfo);
        }
    }

    @Override
    public void onFinish(TaskInfo taskInfo) {
        manager.tasks.remove(taskInfo.getSavePath());
        for (DownloadManager.DownloadCallback callback : callbacks(taskInfo)) {
            callback.onDownloadFinished(taskInfo.getSavePath(), taskInfo.url, taskInfo.getTag());
        }
    }

    @Override
    public void onError(TaskInfo taskInfo, DownloadTask.DownloadError error) {
        manager.tasks.remove(taskInfo.getSavePath());
        for (DownloadManager.DownloadCallback callback : callbacks(taskInfo)) {
            callback.onError(taskInfo, error);
        }
    }

    @Override
    public void onRetry(TaskInfo taskInfo) {
        for (DownloadManager.DownloadCallback callback : callbacks(taskInfo)) {
            callback.onConnecting(taskInfo);
        }
    }
}
