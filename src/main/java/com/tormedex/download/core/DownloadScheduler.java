/*
 * Keeps a process-wide list of named TaskQueues. createQueue must register a key before startTask
 * or cancelTask use it, otherwise they throw IllegalStateException. startTask wraps a TaskInfo in
 * a DownloadTask, attaches the two to each other, and enqueues the task. cancelTask either cancels
 * and dequeues the attached task or, when none is attached, only marks the TaskInfo with state 3.
 */
package com.tormedex.download.core;

import android.content.Context;

import com.tormedex.bean.TaskInfo;
import com.tormedex.download.queue.TaskQueue;
import com.tormedex.util.FileUtils;
import com.iss.util.HtmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载调度器
 */
public final class DownloadScheduler {

    /**
     * Created lazily on the first getInstance call and then reused.
     */
    private static DownloadScheduler instance = null;

    /**
     * 下载队列
     */
    private List queues = new ArrayList();

    /**
     * 下载调度器
     */
    public static DownloadScheduler getInstance() {
        if (instance == null) {
            instance = new DownloadScheduler();
        }
        return instance;
    }

    /**
     * 查找任务的队列
     *
     * @param queueKey 队列key
     * @return 该key对应的队列，不存在时为null
     */
    private TaskQueue findQueue(String queueKey) {
        // The search is linear from the end. createQueue refuses duplicates, so at most one queue
        // matches and the direction does not change the result.
        for (int i = queues.size() - 1; i >= 0; i--) {
            if (((TaskQueue) queues.get(i)).getKey().equals(queueKey)) {
                return (TaskQueue) queues.get(i);
            }
        }
        return null;
    }

    /**
     * 创建队列
     *
     * @param queueKey       队列key
     * @param maxConcurrency 最大任务数
     */
    public void createQueue(String queueKey, int maxConcurrency) {
        if (HtmlUtils.isEmpty(queueKey)) {
            // Empty keys are rejected before the duplicate check. The message concatenates the key
            // as it was passed.
            throw new IllegalStateException(queueKey + " is empty!");
        }
        if (findQueue(queueKey) != null) {
            throw new IllegalStateException(queueKey + " already existed!!");
        }
        // The new queue receives the caller's maxConcurrency. DownloadManager, for example, passes
        // 3 for "file_download".
        queues.add(new TaskQueue(queueKey, maxConcurrency, 15L));
    }

    /**
     * 取消下载任务
     */
    public void cancelTask(String queueKey, TaskInfo taskInfo) {
        TaskQueue taskQueue = findQueue(queueKey);
        if (taskQueue == null) {
            throw new IllegalStateException(queueKey + " not exist!");
        }
        // An attached task exists once startTask has run for this TaskInfo. It is cancelled first
        // and then removed from its queue.
        if (taskInfo.getAttachTask() != null) {
            taskInfo.getAttachTask().cancel();
            taskQueue.removeTask(taskInfo.getAttachTask());
        } else {
            // No task was ever started, so only the state is changed.
            taskInfo.setState(3);
        }
    }


    /**
     * 开始下载任务
     */
    public void startTask(String queueKey, TaskInfo taskInfo, DownloadTask.TaskListener taskListener,
                          Context context) {
        // Without resume support, any leftover temporary file is deleted so the download starts
        // from byte zero. With resume support, the file is kept.
        if (!taskInfo.resumeBrokenTransferSupported()) {
            FileUtils.deleteFileByPath(taskInfo.buildTmpPath());
        }
        TaskQueue taskQueue = findQueue(queueKey);
        if (taskQueue == null) {
            throw new IllegalStateException(queueKey + " not exist!");
        }
        DownloadTask downloadTask = new DownloadTask(taskInfo, taskListener, context);
        // The task is attached before it is enqueued, so cancelTask can reach it even if the queue
        // starts it at once.
        taskInfo.setAttachTask(downloadTask);
        taskQueue.addTask(downloadTask);
    }


    /**
     * 判断队列是否存在
     */
    public boolean hasQueue(String queueKey) {
        if (HtmlUtils.isEmpty(queueKey)) {
            // Unlike a lookup that returns false, an empty key throws here.
            throw new IllegalStateException(queueKey + " is empty!");
        }
        if (findQueue(queueKey) != null) {
            return true;
        } else {
            return false;
        }
    }


}
