package com.tormedex.service;

import android.content.Context;

/**
 * The "desc_from" values sent with each pay or load, one per place in the app that starts it. The
 * pay SDK and the server reports tell the flows apart by them.
 */
final class LoadKeyBuilder {

    private LoadKeyBuilder() {
    }

    static String checkLoadingPagePayKey(Context context) {
        return "loadingPageCheckPay";
    }

    static String checkFileErrKey(Context context) {
        return "checkFileErr";
    }

    static String load1Key(Context context) {
        return "loadChapter";
    }

    static String loadSbookKey(Context context) {
        return "loadSingleBook";
    }

    static String buildFreeKey(Context context) {
        return "loadFreeChapter";
    }

    static String buildTenKey(Context context) {
        return "loadTenChapters";
    }

    static String buildSingleKey(Context context) {
        return "loadSingleChapter";
    }

    static String buildTwentyKey(Context context) {
        return "loadTwentyChapters";
    }

    static String buildRechargeKey(Context context) {
        return "loadRecharge";
    }

    static String buildBatchKey(Context context, String count) {
        return "loadBatch_" + count;
    }

    static String getPreloadSign(Context context) {
        return "preloadChapter";
    }

    static String getSingleBookPaySign(Context context) {
        return "preloadSingleBook";
    }

    static String getChapterPaySign(Context context) {
        return "preloadChapterPay";
    }
}
