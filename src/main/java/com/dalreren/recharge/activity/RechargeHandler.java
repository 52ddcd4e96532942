/*
 * Turns the codes posted by the listeners into one RechargeMsgResult, built from the activity's
 * params, and forwards it to the static observer. Code 0 gives 200, code 2 gives 203, code 1 gives
 * 400 with an error code, and code 3 gives 204. All except code 3 then finish the activity. The
 * handler is created with the activity on the main thread, so every step runs there, whichever
 * thread posted the message.
 */
package com.dalreren.recharge.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.netbean.OrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;

class RechargeHandler extends Handler {
    final RechargeCoreActivity activity;

    RechargeHandler(RechargeCoreActivity father) {
        this.activity = father;
    }

    @Override
    public void handleMessage(Message msg) {
        // A fresh result is built for each message, including the recursive call from code 2.
        RechargeMsgResult result = new RechargeMsgResult(activity.params);
        String message = null;
        switch (msg.what) {
            case 0:// 充值成功
                // Key copying needs an OrderNotifyBeanInfo. A success without one still reports
                // 200, just without the extra keys.
                if (msg.obj != null && msg.obj instanceof PublicResBean
                        && msg.obj instanceof OrderNotifyBeanInfo) {
                    OrderNotifyBeanInfo resultInfo = (OrderNotifyBeanInfo) msg.obj;
                    // price_unit and remain_sum are copied only when both are non-empty. If either
                    // is empty, neither key is set.
                    if (!TextUtils.isEmpty(resultInfo.priceUnit)
                            && !TextUtils.isEmpty(resultInfo.remainSum)) {
                        result.map.put("price_unit",
                                resultInfo.priceUnit);
                        result.map.put("remain_sum",
                                resultInfo.remainSum);
                    }
                }
                result.what = 200;
                RechargeCoreActivity.observer.forwardResult(result);
                activity.finish();
                break;
            case 2:// 短信充值结果
                if (msg.obj != null && msg.obj instanceof OrderNotifyBeanInfo) {
                    OrderNotifyBeanInfo resultInfo = (OrderNotifyBeanInfo) msg.obj;
                    if (!TextUtils.isEmpty(resultInfo.priceUnit)
                            && !TextUtils.isEmpty(resultInfo.remainSum)) {
                        result.map.put("price_unit",
                                resultInfo.priceUnit);
                        result.map.put("remain_sum",
                                resultInfo.remainSum);
                    }
                    result.map.put("errdes", resultInfo.tips);
                    result.map.put("order_notify_result",
                            resultInfo.result);
                    result.map.put("order_notify_maps",
                            resultInfo.mapsString);
                    // Any result other than "1" gives the 203 result an error code. An error type
                    // of 0 is first changed to 13, so the code never carries type 0. The what
                    // value stays 203 in both cases.
                    if (!TextUtils.equals("1",
                            resultInfo.result)) {// 失败
                        if (resultInfo.errorType == 0) {
                            resultInfo.errorType = 13;
                        }
                        result.errType.setErrCode(RechargeCoreActivity.observer.getAction()
                                .actionCode(), resultInfo.errorType);
                    }
                    result.what = 203;
                    RechargeCoreActivity.observer.forwardResult(result);
                    activity.finish();
                } else {
                    // 没有结果对象时按充值失败处理
                    msg.what = 1;
                    // The rerun as code 1 keeps msg.obj. A non-null PublicResBean that is not an
                    // OrderNotifyBeanInfo therefore still goes through the failure rules below.
                    this.handleMessage(msg);
                }
                break;
            case 1:// 充值失败
                // A nonzero error type with a repMsg becomes 22 with that text, and one without a
                // repMsg keeps its type with no message. Type 0 becomes 22 with an
                // OrderNotifyBeanInfo's tips, 22 with a non-empty repMsg, or otherwise 13. For
                // example, a type-20 bean from a cancelled retry with repMsg set is reported as 22
                // with that repMsg.
                PublicResBean bean = null;
                if (msg.obj != null && msg.obj instanceof PublicResBean) {
                    bean = (PublicResBean) msg.obj;
                    if (bean.errorType != 0) {
                        if (!TextUtils.isEmpty(bean.repMsg)) {
                            message = bean.repMsg;
                            bean.errorType = 22;
                        }
                    } else if (bean instanceof OrderNotifyBeanInfo) {
                        OrderNotifyBeanInfo resultInfo = (OrderNotifyBeanInfo) bean;
                        bean.errorType = 22;
                        message = resultInfo.tips;
                    } else if (!TextUtils.isEmpty(bean.repMsg)) {
                        bean.errorType = 22;
                        message = bean.repMsg;
                    } else {
                        bean.errorType = 13;
                    }
                } else {
                    // With no bean, a fresh one is filled through error(13, ""). Its errorType is
                    // then reported with a null message.
                    bean = new PublicResBean();
                    bean.error(13, "");
                }
                result.what = 400;
                // The error code pairs the observer action's code with the chosen error type and
                // message.
                result.errType.setErrCode(
                        RechargeCoreActivity.observer.getAction().actionCode(), bean.errorType,
                        message);
                RechargeCoreActivity.observer.forwardResult(result);
                activity.finish();
                break;
            case 3:// 充值状态改变
                // Forwards the status values the listener just stored in params. The activity
                // stays open so that a later result can still arrive.
                result.what = 204;
                RechargeCoreActivity.observer.forwardResult(result);
                break;
            default:
                break;
        }
    }
}
