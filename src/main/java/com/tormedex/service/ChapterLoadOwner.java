package com.tormedex.service;

/**
 * Orders the task's chapter after its text came from the server zip; the result goes to the
 * listeners, and a success uploads the pay record.
 */
class ChapterLoadOwner implements Runnable {
    final ChapterLoadTask task;

    ChapterLoadOwner(ChapterLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        String key = LoadKeyBuilder.load1Key(task.service);
        task.service.payChapter(task.getActivity(), task.bookId, task.chapterInfo.confirmStatus, true, key,
                task.chapterInfo, task.loadState, new ChapterLoadCallbackTagged(this, key));
    }
}
