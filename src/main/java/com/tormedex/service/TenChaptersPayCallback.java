package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;

import java.util.ArrayList;

/**
 * Result of a batch pay round of a LoadChaptersRunnable; see SingleChapterPayCallback.
 */
class TenChaptersPayCallback extends SingleChapterPayCallback {
    final ArrayList chapters;

    TenChaptersPayCallback(LoadChaptersRunnable runnable, CatelogInfo catelog, ArrayList chapters, String descFrom) {
        super(runnable, catelog, descFrom);
        this.chapters = chapters;
    }
}
