/*
 * Main-thread Handler that turns an Alipay pay result into the one-entry list the server notify
 * expects. Messages other than what 1 are ignored. For what 1 it parses the raw string with
 * ALIPayResult and builds a map of resultInfo, orderNum, desc and result. It passes the map, with
 * the status code, to notifyAlipayResult.
 */
package com.dalreren.recharge.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dalreren.recharge.netbean.ALIPayResult;

import java.util.ArrayList;
import java.util.HashMap;

class AlipayResultHandler extends Handler {
    final AlipayOrderHandler owner;

    AlipayResultHandler(AlipayOrderHandler handler, Looper looper) {
        super(looper);
        owner = handler;
    }

    @Override
    public void handleMessage(Message message) {
        String resultInfo;
        String resultStatus;
        boolean alipaySucc;

        switch (message.what) {
        default:
            return;

        case 1:
            Bundle data = message.getData();
            resultInfo = data.getString("result");
            String orderNum = data.getString("orderNum");
            ALIPayResult alipayResult = new ALIPayResult(resultInfo);
            resultInfo = alipayResult.result;
            resultStatus = alipayResult.resultStatus;
            ArrayList resultList = new ArrayList();
            HashMap resultMap = new HashMap();
            resultMap.put("resultInfo", resultInfo);
            resultMap.put("orderNum", orderNum);

            // Statuses 9000 and 8000 both count as success, result "1". By its own description,
            // 8000 still awaits final confirmation from the server. Any other status fails with
            // result "2"; for example, 6001 gives the desc "resultStatus=6001|支付宝支付错误".
            if (TextUtils.equals(resultStatus, "9000")) {
                resultMap.put("desc", "resultStatus=9000|支付成功");
                alipaySucc = true;
            } else if (TextUtils.equals(resultStatus, "8000")) {
                resultMap.put("desc", "resultStatus=8000|支付成功支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）");
                alipaySucc = true;
            } else {
                resultMap.put("desc", (new StringBuilder()).append("resultStatus=").append(resultStatus).append("|支付宝支付错误").toString());
                alipaySucc = false;
            }

            int result;
            if (alipaySucc) {
                result = 1;
            } else {
                result = 2;
            }

            resultMap.put("result", String.valueOf(result));
            resultList.add(resultMap);
            owner.notifyAlipayResult(resultList, resultStatus);
            break;
        }
    }
}
