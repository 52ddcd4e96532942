package com.tormedex.service;

/**
 * Result of the recharge pay round of a LoadChaptersRunnable; see SingleChapterPayCallback.
 */
class RechargeChaptersPayCallback extends SingleChapterPayCallback {

    RechargeChaptersPayCallback(LoadChaptersRunnable runnable) {
        super(runnable, runnable.catelogInfo, null);
    }
}
