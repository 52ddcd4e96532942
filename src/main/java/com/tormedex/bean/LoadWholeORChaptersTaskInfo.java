package com.tormedex.bean;

/**
 * One batch or whole-book load task of the chapter service, keyed like its start chapter. State 5
 * means cancelled; hideProgress asks the UI to stop showing the task's progress.
 */
public class LoadWholeORChaptersTaskInfo {
    public BookInfo bookInfo;
    public CatelogInfo catelogInfo;
    private Integer mState = 0;
    private boolean hideProgress;

    public LoadWholeORChaptersTaskInfo(BookInfo bookInfo, CatelogInfo catelogInfo) {
        this.bookInfo = bookInfo;
        this.catelogInfo = catelogInfo;
    }

    public String getKey() {
        return catelogInfo.getKey();
    }

    public Integer getmState() {
        return mState;
    }

    public void setmState(int state) {
        mState = state;
    }

    public void setHideProgress(boolean hideProgress) {
        this.hideProgress = hideProgress;
    }
}
