package com.tormedex.service;

import android.content.Intent;

import com.tormedex.bean.TaskInfo;
import com.tormedex.download.core.DownloadTask;
import com.tormedex.download2.DownloadManager;
import com.tormedex.util.LogUtils;

/**
 * The update package of UpdateCheckTask is downloaded: the same progress broadcast as for a
 * package already on disk (type 0, notify id 102) tells the app to offer it. Either way the
 * service stops.
 */
class DownloadCompleteListener implements DownloadManager.DownloadCallback {
    final LocalPushService.UpdateCheckTask task;
    final boolean showDownloadProgress;
    final String updateURL;

    DownloadCompleteListener(LocalPushService.UpdateCheckTask task, boolean showDownloadProgress, String updateURL) {
        this.task = task;
        this.showDownloadProgress = showDownloadProgress;
        this.updateURL = updateURL;
    }

    @Override
    public void onPublicProgress(TaskInfo taskInfo) {
    }

    @Override
    public void onConnecting(TaskInfo taskInfo) {
    }

    @Override
    public void onStarted(TaskInfo taskInfo) {
    }

    @Override
    public void onDownloadFinished(String savePath, String url, Object tag) {
        Intent updateIntent = new Intent("com.aikan.service.update.progress");
        updateIntent.putExtra("type", 0);
        updateIntent.putExtra("showDownloadProgress", showDownloadProgress);
        updateIntent.putExtra("updateURL", updateURL);
        updateIntent.putExtra("notifyId", 102);
        task.context.sendBroadcast(updateIntent);
        ((LocalPushService) task.context).stopSelf();
    }

    @Override
    public void onError(TaskInfo taskInfo, DownloadTask.DownloadError downloadError) {
        LogUtils.logDebug("LocalPushService: update download failed " + downloadError.message);
        ((LocalPushService) task.context).stopSelf();
    }
}
