package com.tormedex.service;

import android.text.TextUtils;

import com.tormedex.bean.LoadWholeORChaptersTaskInfo;
import com.tormedex.util.LogUtils;

/**
 * The service's own listener for batch and whole-book tasks: a task that finished or failed (an
 * empty message) leaves the task list, so a later load or preload of the chapter can start.
 */
class ServiceDownloadListener implements PerpareDataService.DownloadListener {
    final PerpareDataService service;

    ServiceDownloadListener(PerpareDataService service) {
        this.service = service;
    }

    @Override
    public void onDloadError(String message, LoadWholeORChaptersTaskInfo info) {
        LogUtils.logDebug("PerpareDataService: task error " + message);
        if (TextUtils.isEmpty(message) && info != null) {
            service.removeWholeTask(info);
        }
    }

    @Override
    public void onDloadFinished(LoadWholeORChaptersTaskInfo info) {
        if (info != null) {
            service.removeWholeTask(info);
        }
    }

    @Override
    public void onDloadPublicLoadFail(String message, LoadWholeORChaptersTaskInfo info) {
        LogUtils.logDebug("PerpareDataService: task load fail " + message);
    }

    @Override
    public void onDloadPublicProgress(LoadWholeORChaptersTaskInfo info) {
    }

    @Override
    public void onDloadStart() {
    }
}
