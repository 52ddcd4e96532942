/*
 * Runnable that builds a new key, starts a single-book pay for the owning task's book, and gives
 * that same key to ConfirmRequestCallback so the later catalog load carries it.
 */
package com.tormedex.service;

class ConfirmRequestRunnable implements Runnable {
    final ChapterLoadTask owner;

    ConfirmRequestRunnable(ChapterLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String key = LoadKeyBuilder.loadSbookKey(owner.service);
        owner.service.paySingleBook(owner.getActivity(), owner.bookId, owner.chapterInfo.confirmStatus,
                true, key, owner.chapterInfo, owner.loadState,
                new ConfirmRequestCallback(this, key));
    }
}
