package com.dalreren.recharge.action.impl;

import android.text.TextUtils;

import com.dalreren.recharge.bean.RechargeMsgResult;
import com.dalreren.recharge.order.RechargeCallback;
import com.dalreren.recharge.netbean.OrderNotifyBeanInfo;
import com.dalreren.recharge.netbean.PublicResBean;

/**
 * Turns the polled notify reply into the final message on the result built by the task. A null
 * reply, an error reply or a reply that is not an OrderNotifyBeanInfo all become what=400 with
 * code 18.
 */
class NotifyResultCallback
  extends RechargeCallback
{
  final String sourceFrom;
  final RechargeMsgResult result;
  final SmsUnionWapPayTask task;
  
  NotifyResultCallback(SmsUnionWapPayTask paramTask, String paramString, RechargeMsgResult paramRechargeMsgResult)
  {
    this.task = paramTask;
    this.sourceFrom = paramString;
    this.result = paramRechargeMsgResult;
  }
  
  @Override
  public void onNotify(PublicResBean paramPublicResBean)
  {
    if (paramPublicResBean != null)
    {
      if ((paramPublicResBean.errorType == 0) && ((paramPublicResBean instanceof OrderNotifyBeanInfo)))
      {
        OrderNotifyBeanInfo localOrderNotifyBeanInfo = (OrderNotifyBeanInfo)paramPublicResBean;
        // Source "2" only tells success (200) from failure (400, code 18); other sources get 203
        // with the reply's details attached.
        if (TextUtils.equals("2", this.sourceFrom))
        {
          if (TextUtils.equals("1", localOrderNotifyBeanInfo.result))
          {
            // Balance fields are copied only when both are present, so neither appears alone.
            if ((!TextUtils.isEmpty(localOrderNotifyBeanInfo.priceUnit)) && (!TextUtils.isEmpty(localOrderNotifyBeanInfo.remainSum)))
            {
              this.result.map.put("price_unit", localOrderNotifyBeanInfo.priceUnit);
              this.result.map.put("remain_sum", localOrderNotifyBeanInfo.remainSum);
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
        if ((!TextUtils.isEmpty(localOrderNotifyBeanInfo.priceUnit)) && (!TextUtils.isEmpty(localOrderNotifyBeanInfo.remainSum)))
        {
          this.result.map.put("price_unit", localOrderNotifyBeanInfo.priceUnit);
          this.result.map.put("remain_sum", localOrderNotifyBeanInfo.remainSum);
        }
        this.result.map.put("errdes", localOrderNotifyBeanInfo.tips);
        this.result.map.put("order_notify_result", localOrderNotifyBeanInfo.result);
        this.result.map.put("order_notify_maps", localOrderNotifyBeanInfo.mapsString);
        if (!TextUtils.equals("1", localOrderNotifyBeanInfo.result))
        {
          // A failed reply with no error type still gets code 13, so a 203 without result "1"
          // always carries an error code.
          if (localOrderNotifyBeanInfo.errorType == 0) {
            localOrderNotifyBeanInfo.errorType = 13;
          }
          this.result.errType.setErrCode(this.task.action, localOrderNotifyBeanInfo.errorType);
        }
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
