package com.tormedex.service;

import com.tormedex.util.LogUtils;
import com.tormedex.util.UpStepHelper;

/**
 * Result of reporting an upgrade result (LocalPushService type 2); it is only logged.
 */
class UpStepCallback implements UpStepHelper.ResultCallback {
    final LocalPushService service;

    UpStepCallback(LocalPushService service) {
        this.service = service;
    }

    @Override
    public void result(int result) {
        LogUtils.logDebug("LocalPushService: upgrade result report " + result);
    }
}
