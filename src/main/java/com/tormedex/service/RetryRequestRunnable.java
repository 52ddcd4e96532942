/*
 * Runnable that builds a key with load1Key, starts a chapter pay for the owning task's book, and
 * gives that same key to RetryRequestCallback for the later catalog load.
 */
package com.tormedex.service;

class RetryRequestRunnable implements Runnable {
    final ChapterLoadTask owner;

    RetryRequestRunnable(ChapterLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String key = LoadKeyBuilder.load1Key(owner.service);
        owner.service.payChapter(owner.getActivity(), owner.bookId, owner.chapterInfo.confirmStatus, true, key,
                owner.chapterInfo, owner.loadState,
                new RetryRequestCallback(this, key));
    }
}
