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

/**
 * Pays through the SMS union WAP channel, reports the order outcome to the server, and on success
 * polls for the credited result before sending the final message.
 */
public class SmsUnionWapPayTask
  extends RechargeActionTask
{
  final int initState = 0;
  final int queryState = 1;
  final int retryState = 2;
  final int doneState = 3;
  final int failState = 4;
  
  public SmsUnionWapPayTask(Context paramContext, HashMap<String, String> paramHashMap, RechargeAction paramRechargeAction)
  {
    super(paramContext, paramHashMap, paramRechargeAction);
  }
  
  /**
   * When paramBoolean is false, the callback is never touched, so null may be passed; the server
   * is queried once and the reply is only logged. When true, the callback always gets onNotify,
   * with null if the time limit passes before the first query.
   */
  private void notifyOrder(ArrayList<HashMap<String, String>> paramArrayList, RechargeCallback paramRechargeCallback, boolean paramBoolean)
  {
    if (paramBoolean) {
      paramRechargeCallback.onProgress(1, "正在查询充值结果，请稍后");
    }
    PayLog.i("正在通知服务端");
    PublicResBean localPublicResBean = null;
    String str = (String)this.params.get(RechargeMsgResult.RECHARGE_WAY);
    if (paramBoolean)
    {
      // poll the server for the result: at most 6 tries, 7 seconds apart, within 50 seconds
      long l = System.currentTimeMillis();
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
        catch (InterruptedException localInterruptedException)
        {
          localInterruptedException.printStackTrace();
          Thread.currentThread().interrupt();
          break;
        }
        if (System.currentTimeMillis() - l > 50000L) {
          break;
        }
        // Ends early on an error reply or on result "1"; after six other replies, the last one is
        // what the callback receives.
        localPublicResBean = queryNotifyResult(str, paramArrayList);
        if (localPublicResBean == null) {
          break;
        }
        if (!(localPublicResBean instanceof OrderNotifyBeanInfo)) {
          break;
        }
        OrderNotifyBeanInfo localOrderNotifyBeanInfo = (OrderNotifyBeanInfo)localPublicResBean;
        PayLog.d("notifyResult|priceUnit:" + localOrderNotifyBeanInfo.priceUnit + "|remainSum:" + localOrderNotifyBeanInfo.remainSum + "|result:" + localOrderNotifyBeanInfo.result + "|tips:" + localOrderNotifyBeanInfo.tips);
        if (TextUtils.equals("1", localOrderNotifyBeanInfo.result))
        {
          PayLog.i("充值通知结果: " + localPublicResBean.toString());
          break;
        }
        i += 1;
      }
    }
    else
    {
      localPublicResBean = queryNotifyResult(str, paramArrayList);
    }
    if (paramBoolean) {
      paramRechargeCallback.onNotify(localPublicResBean);
    }
    if ((localPublicResBean != null) && ((localPublicResBean instanceof OrderNotifyBeanInfo)))
    {
      PayLog.i("响应数据：" + localPublicResBean);
      return;
    }
    PayLog.e("通知失败！");
  }
  
  /**
   * Never returns null: a failed request maps to error 14, bad JSON to 12, and anything else to
   * 99, including a null reply dereferenced in the log line.
   */
  public PublicResBean queryNotifyResult(String paramString, ArrayList<HashMap<String, String>> paramArrayList)
  {
    try
    {
      OrderNotifyBeanInfo localOrderNotifyBeanInfo = RechargeLibUtils.getInstance(this.context).getOrderNotifyRequestInfo(paramString, 1, paramArrayList);
      PayLog.d("notifyResult|priceUnit:" + localOrderNotifyBeanInfo.priceUnit + "|remainSum:" + localOrderNotifyBeanInfo.remainSum + "|result:" + localOrderNotifyBeanInfo.result + "|tips:" + localOrderNotifyBeanInfo.tips);
      return localOrderNotifyBeanInfo;
    }
    catch (HttpRequestException localHttpRequestException)
    {
      return new PublicResBean().error(14, localHttpRequestException);
    }
    catch (JSONException localJSONException)
    {
      return new PublicResBean().error(12, localJSONException);
    }
    catch (Exception localException)
    {
      return new PublicResBean().error(99, localException);
    }
  }
  
  @Override
  public void execute()
  {
    RechargeMsgResult localRechargeMsgResult1 = new RechargeMsgResult(this.params);
    // Each early exit reports what=400 with relult false and its own code: 16 for no network, 21
    // for failed validation, 14 for HTTP and 12 for JSON, including a malformed
    // recharge_list_json.
    if (!SystemUtils.isNetworkConnected(this.context))
    {
      localRechargeMsgResult1.relult = false;
      localRechargeMsgResult1.what = 400;
      localRechargeMsgResult1.errType.setErrCode(this.action.actionCode(), 16);
      notifyObservers(localRechargeMsgResult1);
      return;
    }
    try
    {
      if (!RechargeValidator.validate(this.context, this.params))
      {
        localRechargeMsgResult1.relult = false;
        localRechargeMsgResult1.what = 400;
        localRechargeMsgResult1.errType.setErrCode(this.action.actionCode(), 21);
        notifyObservers(localRechargeMsgResult1);
        return;
      }
      String str1 = (String)this.params.get("sms_recharge_vericode");
      String str2 = (String)this.params.get("recharge_list_json");
      String str3 = (String)this.params.get("recharge_source_from");
      OrderBeanSMSUnionWap localOrderBeanSMSUnionWap = new OrderBeanSMSUnionWap().parseJSON(new JSONObject(str2));
      SmsUnionWapPayResult localSmsUnionWapPayResult = RechargeLibUtils.getInstance(this.context).smsUnionWapPay(localOrderBeanSMSUnionWap, str1);
      if (localSmsUnionWapPayResult != null)
      {
        // Any resultcode other than "0", including null, counts as a failed payment.
        if (!TextUtils.equals(localSmsUnionWapPayResult.resultcode, "0"))
        {
          PayLog.d("联通短信wap支付失败");
          localRechargeMsgResult1.relult = true;
          localRechargeMsgResult1.what = 400;
          localRechargeMsgResult1.errType.setErrCode(this.action.actionCode(), 22, localSmsUnionWapPayResult.resultmsg);
          notifyObservers(localRechargeMsgResult1);
          ArrayList<HashMap<String, String>> localArrayList = new ArrayList<>();
          HashMap<String, String> localHashMap = new HashMap<>();
          localHashMap.put("orderNum", localOrderBeanSMSUnionWap.orderNum);
          // Result "2" tells the server the payment failed. The desc carries the channel's code
          // and message; code 5 with message denied gives "code:5,denied".
          localHashMap.put("result", "2");
          localHashMap.put("desc", "code:" + localSmsUnionWapPayResult.resultcode + "," + localSmsUnionWapPayResult.resultmsg);
          localArrayList.add(localHashMap);
          // No callback is needed: with false, notifyOrder makes one query and only logs the
          // reply.
          notifyOrder(localArrayList, null, false);
          return;
        }
        PayLog.d("联通短信wap支付成功");
        RechargeMsgResult localRechargeMsgResult2 = new RechargeMsgResult(this.params);
        this.params.put("status_change", "1");
        this.params.put("status_change_msg", "正在查询充值结果，请稍后");
        // 204 is a progress notice sent before the blocking poll; the final outcome for this order
        // goes out on localRechargeMsgResult2 through the callback.
        localRechargeMsgResult2.what = 204;
        notifyObservers(localRechargeMsgResult2);
        ArrayList<HashMap<String, String>> localArrayList = new ArrayList<>();
        HashMap<String, String> localHashMap = new HashMap<>();
        localHashMap.put("orderNum", localOrderBeanSMSUnionWap.orderNum);
        localHashMap.put("result", "1");
        localHashMap.put("desc", localSmsUnionWapPayResult.resultmsg);
        localArrayList.add(localHashMap);
        // Blocks the calling thread for about 50 seconds at most while polling.
        notifyOrder(localArrayList, new NotifyResultCallback(this, str3, localRechargeMsgResult2), true);
        return;
      }
      localRechargeMsgResult1.relult = true;
      localRechargeMsgResult1.what = 400;
      localRechargeMsgResult1.errType.setErrCode(this.action.actionCode(), 18);
      notifyObservers(localRechargeMsgResult1);
      return;
    }
    catch (HttpRequestException localHttpRequestException)
    {
      localRechargeMsgResult1.relult = false;
      localRechargeMsgResult1.what = 400;
      localRechargeMsgResult1.errType.setErrCode(this.action.actionCode(), 14);
      notifyObservers(localRechargeMsgResult1);
      return;
    }
    catch (JSONException localJSONException)
    {
      localRechargeMsgResult1.relult = false;
      localRechargeMsgResult1.what = 400;
      localRechargeMsgResult1.errType.setErrCode(this.action.actionCode(), 12);
      notifyObservers(localRechargeMsgResult1);
      return;
    }
  }
}
