/*
 * Puts a path-keyed facade over DownloadScheduler. The first getInstance call creates the
 * "file_download" queue with three concurrent tasks. addTask starts at most one download per save
 * path. Later callers for the same path only add their DownloadCallback to the TaskInfo tag list,
 * so they share that download. removeTask cancels through the scheduler and forgets the path. The
 * listener passed to the scheduler is a DownloadListener bound to this manager.
 */
package com.tormedex.download2;

import android.content.Context;

import com.tormedex.bean.TaskInfo;
import com.tormedex.download.core.DownloadScheduler;
import com.tormedex.download.core.DownloadTask;
import com.tormedex.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DownloadManager {

    private static DownloadManager instance;

    public DownloadTask.TaskListener listener;

    /**
     * Maps save path to TaskInfo. The URL is not part of the key, so a second call with the same
     * path and a different URL joins the existing task.
     */
    Map tasks = new HashMap();

    public DownloadManager() {
        listener = new DownloadListener(this);
    }

    public static final DownloadManager getInstance() {

        // The queue is created only together with the singleton. Creating the queue a second time
        // would throw in createQueue.
        if (instance == null) {
            instance = new DownloadManager();
            DownloadScheduler
                    .getInstance()
                    .createQueue("file_download",
                            3);
        }
        return instance;
    }

    public TaskInfo addTask(Context context, boolean resumeBrokenTransfer, String url, String savePath,
                            DownloadCallback downloadCallback) {
        if (!tasks.containsKey(savePath)) {
            TaskInfo downloadFile = new TaskInfo(url, savePath,
                    resumeBrokenTransfer);
            // The tag list gathers every callback registered for this path, in call order. The
            // same callback object added twice appears twice.
            downloadFile.setTag(new ArrayList<DownloadCallback>());
            downloadFile.getTag().add(downloadCallback);
            tasks.put(savePath, downloadFile);
            DownloadScheduler
                    .getInstance()
                    .startTask("file_download",
                            downloadFile, listener, context);
        } else {
            ((TaskInfo) tasks.get(savePath)).getTag().add(downloadCallback);
        }
        // Both branches return the TaskInfo stored for the path, so callers share one object.
        return (TaskInfo) tasks.get(savePath);
    }

    public void removeTask(TaskInfo task) {
        if (tasks == null || task == null) {
            return;
        }
        try {
            // Checking hasQueue first keeps cancelTask from throwing when the queue is absent. In
            // that case the map entry is still removed.
            if (DownloadScheduler.getInstance().hasQueue(
                    "file_download")) {
                DownloadScheduler.getInstance().cancelTask(
                        "file_download", task);
            }
            // If cancelTask throws, this line is skipped and the exception is only logged, so the
            // path stays in the map.
            tasks.remove(task.getSavePath());
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        }
    }

    public boolean containsTask(String savePath) {
        return tasks.containsKey(savePath);
    }

    public interface DownloadCallback {
        public void onPublicProgress(TaskInfo task);

        public void onConnecting(TaskInfo task);

        public void onStarted(TaskInfo task);

        public void onDownloadFinished(String savePath, String url, Object tag);

        public void onError(TaskInfo task,
                            DownloadTask.DownloadError downloadError);

    }

}
