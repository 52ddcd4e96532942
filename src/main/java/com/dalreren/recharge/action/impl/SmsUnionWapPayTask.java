/*
 * Runs one SMS WAP payment and then reports the order's outcome to the server. execute checks the
 * network and the params, parses the order from recharge_list_json and calls smsUnionWapPay with
 * the vericode. Each failure sends what 400 with its own error code to observers. On a declined
 * payment the server is told once with result "2" and nothing waits. On success a 204 notice goes
 * out, then notifyOrder polls through queryNotifyResult and hands the last reply to
 * NotifyResultCallback, which sends the final message. All of this runs on the calling thread,
 * which can stay blocked for close to 50 seconds.
 */
package com.dalreren.recharge.action.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalreren.recharge.bean.RechargeAction;
import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.action.RechargeActionTask;
import com.dalreren.recharge.order.RechargeCallback;
import com.dalreren.recharge.net.RechargeLibUtils;
import com.dalreren.recharge.net.core.HttpRequestException;
import com.dalreren.recharge.netbean.OrderBeanSMSUnionWap;
import com.dalreren.recharge.netbean.OrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;
import com.dalreren.recharge.netbean.SmsUnionWapPayResult;
import com.dalreren.recharge.utils.PayLog;
import com.dalreren.recharge.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsUnionWapPayTask
  extends RechargeActionTask
{
  final int initState = 0;
  final int queryState = 1;
  final int retryState = 2;
  final int doneState = 3;
  final int failState = 4;
  
  public SmsUnionWapPayTask(Context context, HashMap<String, String> params, RechargeAction action)
  {
    super(context, params, action);
  }
  
  /**
   * When waitForResult is false, the callback is never touched, so null may be passed; the server
   * is queried once and the reply is only logged. When true, the callback always gets onNotify,
   * with null if the time limit passes before the first query.
   */
  private void notifyOrder(ArrayList<HashMap<String, String>> notifyList, RechargeCallback callback, boolean waitForResult)
  {
    if (waitForResult) {
      callback.onProgress(1, "正在查询充值结果，请稍后");
    }
    PayLog.i("正在通知服务端");
    PublicResBean reply = null;
    String rechargeWay = (String)this.params.get(RechargeMsgResult.RECHARGE_WAY);
    if (waitForResult)
    {
      // poll the server for the result: at most 6 tries, 7 seconds apart, within 50 seconds
      long startTime = System.currentTimeMillis();
      int i = 0;
      while (i < 6)
      {
        try
        {
          // The sleep comes before each query, so queries land near 7, 14 and on up to 42 seconds,
          // plus request time. Slow requests let the 50-second check end the loop early. An
          // interrupt ends the polling.
          Thread.sleep(7000L);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
          Thread.currentThread().interrupt();
          break;
        }
        if (System.currentTimeMillis() - startTime > 50000L) {
          break;
        }
        // A failed query comes back as the bean built by PublicResBean.error, which ends the loop
        // here or at the type check below; only an OrderNotifyBeanInfo whose result is not "1"
        // leads to another try.
        reply = queryNotifyResult(rechargeWay, notifyList);
        if (reply == null) {
          break;
        }
        if (!(reply instanceof OrderNotifyBeanInfo)) {
          break;
        }
        OrderNotifyBeanInfo notifyInfo = (OrderNotifyBeanInfo)reply;
        PayLog.d("notifyResult|priceUnit:" + notifyInfo.priceUnit + "|remainSum:" + notifyInfo.remainSum + "|result:" + notifyInfo.result + "|tips:" + notifyInfo.tips);
        if (TextUtils.equals("1", notifyInfo.result))
        {
          PayLog.i("充值通知结果: " + reply.toString());
          break;
        }
        // After six tries without "1", reply keeps the last OrderNotifyBeanInfo, so the callback
        // still gets the server's latest answer.
        i += 1;
      }
    }
    else
    {
      reply = queryNotifyResult(rechargeWay, notifyList);
    }
    // An interrupt during the first sleep also leaves reply null here.
    if (waitForResult) {
      callback.onNotify(reply);
    }
    if ((reply != null) && ((reply instanceof OrderNotifyBeanInfo)))
    {
      PayLog.i("响应数据：" + reply);
      return;
    }
    PayLog.e("通知失败！");
  }
  
  public PublicResBean queryNotifyResult(String rechargeWay, ArrayList<HashMap<String, String>> notifyList)
  {
    try
    {
      // If getOrderNotifyRequestInfo returns null, the log line below throws, and the generic
      // catch turns that into error 99.
      OrderNotifyBeanInfo notifyInfo = RechargeLibUtils.getInstance(this.context).getOrderNotifyRequestInfo(rechargeWay, 1, notifyList);
      PayLog.d("notifyResult|priceUnit:" + notifyInfo.priceUnit + "|remainSum:" + notifyInfo.remainSum + "|result:" + notifyInfo.result + "|tips:" + notifyInfo.tips);
      return notifyInfo;
    }
    catch (HttpRequestException e)
    {
      // The 14 and 12 used here are the same codes execute uses in its own catches.
      return new PublicResBean().error(14, e);
    }
    catch (JSONException e)
    {
      return new PublicResBean().error(12, e);
    }
    catch (Exception e)
    {
      return new PublicResBean().error(99, e);
    }
  }
  
  @Override
  public void execute()
  {
    RechargeMsgResult result = new RechargeMsgResult(this.params);
    // relult is set true only on the branches reached after smsUnionWapPay has returned; failures
    // before that leave it false.
    if (!SystemUtils.isNetworkConnected(this.context))
    {
      result.relult = false;
      result.what = 400;
      result.errType.setErrCode(this.action.actionCode(), 16);
      notifyObservers(result);
      return;
    }
    try
    {
      if (!RechargeValidator.validate(this.context, this.params))
      {
        result.relult = false;
        result.what = 400;
        result.errType.setErrCode(this.action.actionCode(), 21);
        notifyObservers(result);
        return;
      }
      String vericode = (String)this.params.get("sms_recharge_vericode");
      String rechargeListJson = (String)this.params.get("recharge_list_json");
      String sourceFrom = (String)this.params.get("recharge_source_from");
      // Malformed recharge_list_json throws JSONException and ends in the 400 branch with code 12.
      OrderBeanSMSUnionWap order = new OrderBeanSMSUnionWap().parseJSON(new JSONObject(rechargeListJson));
      SmsUnionWapPayResult payResult = RechargeLibUtils.getInstance(this.context).smsUnionWapPay(order, vericode);
      if (payResult != null)
      {
        // Any resultcode other than "0", including null, counts as a declined payment.
        if (!TextUtils.equals(payResult.resultcode, "0"))
        {
          PayLog.d("联通短信wap支付失败");
          result.relult = true;
          result.what = 400;
          result.errType.setErrCode(this.action.actionCode(), 22, payResult.resultmsg);
          notifyObservers(result);
          // Observers get the failure before the server is told, so a slow report cannot delay it.
          ArrayList<HashMap<String, String>> notifyList = new ArrayList<>();
          HashMap<String, String> orderEntry = new HashMap<>();
          orderEntry.put("orderNum", order.orderNum);
          orderEntry.put("result", "2");
          orderEntry.put("desc", "code:" + payResult.resultcode + "," + payResult.resultmsg);
          notifyList.add(orderEntry);
          notifyOrder(notifyList, null, false);
          return;
        }
        PayLog.d("联通短信wap支付成功");
        RechargeMsgResult statusResult = new RechargeMsgResult(this.params);
        this.params.put("status_change", "1");
        this.params.put("status_change_msg", "正在查询充值结果，请稍后");
        // 204 is a progress notice sent before the blocking poll; the final outcome for this order
        // goes out on statusResult through the callback.
        statusResult.what = 204;
        notifyObservers(statusResult);
        ArrayList<HashMap<String, String>> notifyList = new ArrayList<>();
        HashMap<String, String> orderEntry = new HashMap<>();
        orderEntry.put("orderNum", order.orderNum);
        orderEntry.put("result", "1");
        orderEntry.put("desc", payResult.resultmsg);
        notifyList.add(orderEntry);
        // The statusResult already sent as 204 is reused by the callback, which overwrites what
        // and adds map entries before sending it again.
        notifyOrder(notifyList, new NotifyResultCallback(this, sourceFrom, statusResult), true);
        return;
      }
      // A null payResult fails with code 18, and no report is sent to the server.
      result.relult = true;
      result.what = 400;
      result.errType.setErrCode(this.action.actionCode(), 18);
      notifyObservers(result);
      return;
    }
    catch (HttpRequestException e)
    {
      // These catches cover the parse and the pay call; queryNotifyResult catches its own errors,
      // so a failed poll never reaches here.
      result.relult = false;
      result.what = 400;
      result.errType.setErrCode(this.action.actionCode(), 14);
      notifyObservers(result);
      return;
    }
    catch (JSONException e)
    {
      result.relult = false;
      result.what = 400;
      result.errType.setErrCode(this.action.actionCode(), 12);
      notifyObservers(result);
      return;
    }
  }
}
