package com.tormedex.pay;

import java.util.Map;

/**
 * 计费/充值结果回调，由Observer和RechargeObserver在主线程调用
 */
public abstract class Listener {

    /**
     * @param action 计费时为Action的ordinal，充值时为结果的what
     */
    public abstract void onSuccess(int action, Map<String, String> params);

    public abstract void onFail(Map<String, String> params);

    /**
     * 状态变化：1显示等待框，2关闭等待框
     */
    public void onStatusChange(int status, Map<String, String> params) {
    }
}
