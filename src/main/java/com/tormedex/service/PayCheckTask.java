package com.tormedex.service;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.util.LogUtils;

import java.util.Map;

/**
 * Result of checkPayChapter's whole-book order: a success uploads the pay record of the chapter.
 */
class PayCheckTask implements PerpareDataService.PayCallback2 {
    final PerpareDataService service;
    final CatelogInfo catelogInfo;
    final String descFrom;

    PayCheckTask(PerpareDataService service, CatelogInfo catelogInfo, String descFrom) {
        this.service = service;
        this.catelogInfo = catelogInfo;
        this.descFrom = descFrom;
    }

    @Override
    public void onSuccess() {
        service.loadCatelog(catelogInfo, false, descFrom);
    }

    @Override
    public void onFailure(Map<String, String> params, String msg) {
        LogUtils.logDebug2("(check)checkPayChapter fail " + msg);
    }
}
