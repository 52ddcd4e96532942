/*
 * Parses the pay plugin's JSON reply in the background and notifies the server of the order
 * outcome. doInBackground runs parseAndNotify, which reaches the order handler through the
 * receiver's owner field. onPostExecute passes the resulting bean to handleResult, which forwards
 * it to the callback whether or not it is an error. The finally block unregisters the broadcast
 * receiver whether parsing and the notify succeed or fail.
 */
package com.dalreren.recharge.order;

import android.text.TextUtils;
import android.util.Log;

import com.dalreren.recharge.net.ParallelTask;
import com.dalreren.recharge.netbean.OrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class BrinetecNotifyTask extends ParallelTask {
    final String response;
    final BrinetecResultReceiver owner;

    BrinetecNotifyTask(BrinetecResultReceiver receiver, String payResult) {
        super();
        owner = receiver;
        response = payResult;
    }

    protected PublicResBean parseAndNotify(Void params[]) {
        PublicResBean pubResBean;
        try {
            // A malformed reply, or any key missing for getString, throws JSONException and yields
            // error 14 without a server notify.
            JSONObject responseJson = new JSONObject(response);
            String respCode = responseJson.getString("respCode");
            String respDesc = responseJson.getString("respDesc");
            // A respCode other than "0000" stops here with error 10 carrying respDesc, and the
            // server is not told.
            if (!"0000".equals(respCode)) {
                pubResBean = new PublicResBean().error(10, respDesc);
            } else {
                String orderNo = responseJson.getString("MerchOrderId");
                String status = responseJson.getString("Status");
                int result = 0;
                String desc = "";
                // Status sets the result code. "01" (unpaid) gives 4, "02" (paid) gives 1, and
                // "03" to "05" give 2. An empty or unknown status leaves result 0 with an empty
                // desc, and that is still sent. For example, Status "02" sends result "1" with
                // desc "已支付".
                if (!TextUtils.isEmpty(status)) {
                    if ("01".equals(status)) {
                        result = 4;
                        desc = "未支付";
                    } else if ("02".equals(status)) {
                        result = 1;
                        desc = "已支付";
                    } else if ("03".equals(status)) {
                        result = 2;
                        desc = "已退款";
                    } else if ("04".equals(status)) {
                        result = 2;
                        desc = "已过期";
                    } else if ("05".equals(status)) {
                        result = 2;
                        desc = "已作废";
                    }
                }
                ArrayList resultList = new ArrayList();
                HashMap resultMap = new HashMap();
                resultMap.put("orderNum", orderNo);
                resultMap.put("result", String.valueOf(result));
                resultMap.put("desc", desc);
                resultMap.put("resultInfo", response);
                Log.i("test", "正在通知服务端");
                resultList.add(resultMap);
                pubResBean = owner.owner.notifyOrder(owner.owner.rechargeType, resultList);
            }
        } catch (JSONException e) {
            Log.e("test", "解析处理失败！", e);
            e.printStackTrace();
            pubResBean = new PublicResBean().error(14, e);
        } catch (Exception e) {
            Log.e("test", "通知失败，通讯发生异常", e);
            e.printStackTrace();
            pubResBean = new PublicResBean().error(12, e);
        } finally {
            owner.owner.unregisterReceiver();
        }
        return pubResBean;
    }


    protected void handleResult(PublicResBean pubResBean) {
        super.onPostExecute(pubResBean);
        owner.owner.callback.onResult(pubResBean);
        if (pubResBean != null && (pubResBean instanceof OrderNotifyBeanInfo)) {
            Log.i("test", (new StringBuilder()).append("响应数据：").append(pubResBean).toString());
            return;
        } else {
            Log.e("test", "通知失败！");
            return;
        }
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return parseAndNotify((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((PublicResBean) result);
    }
}
