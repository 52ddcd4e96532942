/*
 * Turns the FenteNix SDK result into a one-entry result list for the server notify. Request code 0
 * counts as success, with result "1", and leaves the callback to the notify task. Every other
 * code, including 4, counts as failure, with result "2". In that case the server is notified
 * without forwarding its reply, and error 10 with resultInfo goes to the callback at once.
 */
package com.dalreren.recharge.order;

import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.utils.PayLog;
import com.fentenix.interfaces.callback.IPayResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

class FenteNixResultCallback implements IPayResultCallback {
    final HashMap resultMap;
    final ArrayList resultList;
    final FenteNixStartRunnable owner;

    FenteNixResultCallback(FenteNixStartRunnable startRunnable, HashMap map, ArrayList list) {
        super();
        owner = startRunnable;
        resultMap = map;
        resultList = list;
    }

    @Override
    public void onPayResult(int requestCode, String signvalue, String resultInfo) {
        switch (requestCode) {
        case 0:
            // The sign value is stored as resultInfo, and the SDK's resultInfo text goes into
            // desc.
            resultMap.put("resultInfo", signvalue);
            resultMap.put("orderNum", owner.order.orderNum);
            resultMap.put("result", "1");
            resultMap.put("desc", resultInfo);
            resultList.add(resultMap);
            owner.owner.notifyServer(resultList, true);
            break;

        case 4:
            PayLog.i((new StringBuilder()).append("requestCode:").append(requestCode).append(",成功下单").toString());
            // falls through and is reported as a failure
        default:
            resultMap.put("resultInfo", signvalue);
            resultMap.put("orderNum", owner.order.orderNum);
            resultMap.put("result", "2");
            resultMap.put("desc", resultInfo);
            resultList.add(resultMap);
            owner.owner.notifyServer(resultList, false);
            owner.owner.callback.onResult(new PublicResBean().error(10, "失败", resultInfo));
            break;
        }
        PayLog.i((new StringBuilder()).append("requestCode:").append(requestCode).append(",signvalue:").append(signvalue).append(",resultInfo:").append(resultInfo).toString());
    }
}
