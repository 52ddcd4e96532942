package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;

import java.util.ArrayList;

/**
 * Result of a batch pay round of a LoadChaptersRunnable; see SingleChapterPayCallback.
 */
class TwentyChaptersPayCallback extends SingleChapterPayCallback {
    final ArrayList chapters;

    TwentyChaptersPayCallback(LoadChaptersRunnable runnable, CatelogInfo catelog, ArrayList chapters, String descFrom) {
        super(runnable, catelog, descFrom);
        this.chapters = chapters;
    }
}
