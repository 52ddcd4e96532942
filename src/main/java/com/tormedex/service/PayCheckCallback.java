/*
 * Handles the result of one chapter's pay check for a ChapterPayChecker. Both outcomes call
 * checkNext and remove the chapter's key from service.pendingList. Success also resets errCounter,
 * stores isalreadypay "0" and loads the chapter, while failure adds one to errCounter.
 */
package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;

import java.util.Map;

class PayCheckCallback implements PerpareDataService.PayCallback2 {

    final CatelogInfo catelogInfo;
    final ChapterPayChecker owner;

    PayCheckCallback(ChapterPayChecker owner, CatelogInfo catelogInfo) {
        this.owner = owner;
        this.catelogInfo = catelogInfo;
    }

    @Override
    public void onSuccess() {
        // checkNext runs before the pending key is removed and before the row is updated, so the
        // next check is issued while this chapter's bookkeeping is still to come.
        owner.errCounter = 0;
        owner.checkNext();

        LogUtils.logDebug2("(check)errCounter = " + owner.errCounter + "[ok]");
        owner.service.pendingList.remove(catelogInfo.getKey());

        CatelogInfo tmpCatelog = new CatelogInfo(catelogInfo.bookid, catelogInfo.catelogid);
        tmpCatelog.isalreadypay = "0";
        CatelogDao.updateCatelog(owner.service, tmpCatelog);

        owner.service.loadCatelog(catelogInfo, false, owner.listener);
    }

    @Override
    public void onFailure(Map payMap, String errorMsg) {
        owner.errCounter++;
        owner.checkNext();
        LogUtils.logDebug2("(check)errCounter = " + owner.errCounter + "[fail]");
        owner.service.pendingList.remove(catelogInfo.getKey());
    }
}
