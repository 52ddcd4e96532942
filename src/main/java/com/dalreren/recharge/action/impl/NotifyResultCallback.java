/*
 * Turns the server's reply to an order notify into the final message for a paid order and sends it
 * through the task's notifyObservers. A null reply, a non-zero errorType or a reply that is not an
 * OrderNotifyBeanInfo each end as what 400 with error code 18. When sourceFrom is "2", a result of
 * "1" gives 200 and any other result gives 400. For any other sourceFrom, the reply's fields go
 * into the map and what is 203 either way.
 */
package com.dalreren.recharge.action.impl;

import android.text.TextUtils;

import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.order.RechargeCallback;
import com.dalreren.recharge.netbean.OrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;

class NotifyResultCallback
  extends RechargeCallback
{
  final String sourceFrom;
  final RechargeMsgResult result;
  final SmsUnionWapPayTask task;
  
  NotifyResultCallback(SmsUnionWapPayTask task, String sourceFrom, RechargeMsgResult result)
  {
    this.task = task;
    this.sourceFrom = sourceFrom;
    this.result = result;
  }
  
  @Override
  public void onNotify(PublicResBean reply)
  {
    if (reply != null)
    {
      if ((reply.errorType == 0) && ((reply instanceof OrderNotifyBeanInfo)))
      {
        OrderNotifyBeanInfo notifyInfo = (OrderNotifyBeanInfo)reply;
        if (TextUtils.equals("2", this.sourceFrom))
        {
          if (TextUtils.equals("1", notifyInfo.result))
          {
            // Price unit and remaining sum are copied only as a pair; if either is empty, neither
            // goes into the map.
            if ((!TextUtils.isEmpty(notifyInfo.priceUnit)) && (!TextUtils.isEmpty(notifyInfo.remainSum)))
            {
              this.result.map.put("price_unit", notifyInfo.priceUnit);
              this.result.map.put("remain_sum", notifyInfo.remainSum);
            }
            this.result.what = 200;
            this.task.notifyObservers(this.result);
            return;
          }
          this.result.what = 400;
          this.result.errType.setErrCode(this.task.action, 18);
          this.task.notifyObservers(this.result);
          return;
        }
        if ((!TextUtils.isEmpty(notifyInfo.priceUnit)) && (!TextUtils.isEmpty(notifyInfo.remainSum)))
        {
          this.result.map.put("price_unit", notifyInfo.priceUnit);
          this.result.map.put("remain_sum", notifyInfo.remainSum);
        }
        this.result.map.put("errdes", notifyInfo.tips);
        this.result.map.put("order_notify_result", notifyInfo.result);
        this.result.map.put("order_notify_maps", notifyInfo.mapsString);
        if (!TextUtils.equals("1", notifyInfo.result))
        {
          // errorType had to be zero to get past the first check, so this branch always runs and
          // the code set is 13.
          if (notifyInfo.errorType == 0) {
            notifyInfo.errorType = 13;
          }
          this.result.errType.setErrCode(this.task.action, notifyInfo.errorType);
        }
        // Unlike the "2" branch, a failed result still goes out as 203, and the outcome is carried
        // by order_notify_result and errType.
        this.result.what = 203;
        this.task.notifyObservers(this.result);
        return;
      }
      this.result.what = 400;
      this.result.errType.setErrCode(this.task.action, 18);
      this.task.notifyObservers(this.result);
      return;
    }
    this.result.what = 400;
    this.result.errType.setErrCode(this.task.action, 18);
    this.task.notifyObservers(this.result);
  }
}
