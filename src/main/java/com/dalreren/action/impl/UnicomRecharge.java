package com.dalreren.action.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.conf.RechargeClient;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest2;
import com.dalreren.pay.task.PayTask2;
import com.dalreren.util.Logger;
import com.dalreren.util.NetworkUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * wap站点的话费/支付宝充值：
 * UNICOMRECHARGE 打开充值页，取提示和获取验证码地址；RECHARGE_PULL_VERIFY_CODE 请求验证码短信；
 * RECHARGE_ENSURE_COMMIT 提交验证码，跟随等待页取充值结果；TELECOMRECHARGE 按页面给出的号码和内容发短信，
 * 再打开确认地址取结果；ALIPAYRECHARGE 打开充值页，交出跳转到的支付地址。
 */
public class UnicomRecharge extends PayTask2 {

    public UnicomRecharge(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public void execute() {
        MsgResult result = new MsgResult(params);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 96);
            dispatchResult(result);
            return;
        }
        String url = params != null ? params.get("url") : null;
        if (TextUtils.isEmpty(url)) {
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 70);
            dispatchResult(result);
            return;
        }
        params.put("last_action", action.name());
        HttpRequest2 request = new HttpRequest2(recordTag);
        RechargeClient client = new RechargeClient(context);
        try {
            MsgResult parsed;
            switch (action) {
                case UNICOMRECHARGE:
                    request.request(context, url, HttpMethod.GET, null, false, null);
                    notifyLog("(handleUnicomRecharge)", request.getContent(), url);
                    parsed = client.getIdentifyingCodeUrl(request.getContent());
                    if (parsed.relult) {
                        result.map.put("verify_code_url", parsed.map.get("url"));
                        MsgResult tips = client.getUnicomRechargeTips(request.getContent());
                        if (tips.relult) {
                            result.map.put("page_content", tips.map.get("page_content"));
                        }
                        succeed(result);
                        return;
                    }
                    break;
                case RECHARGE_PULL_VERIFY_CODE:
                    request.request(context, url, HttpMethod.GET, null, false, null);
                    notifyLog("(pullVerifyCode)", request.getContent(), url);
                    if (!TextUtils.isEmpty(request.getContent())) {
                        result.map.put("page_content", request.getContent());
                        succeed(result);
                        return;
                    }
                    break;
                case RECHARGE_ENSURE_COMMIT: {
                    List<NameValuePair> form = new ArrayList<NameValuePair>();
                    form.add(new BasicNameValuePair("verifyCode", params.get("verify_code")));
                    request.request(context, url, HttpMethod.POST, form, false, null);
                    notifyLog("(ensureCommit)", request.getContent(), url);
                    if (finishWithResult(request, client, result)) {
                        return;
                    }
                    break;
                }
                case TELECOMRECHARGE:
                    request.request(context, url, HttpMethod.GET, null, false, null);
                    notifyLog("(handleTelcomRecharge)", request.getContent(), url);
                    parsed = client.getTelcomRechargeInfo(request.getContent());
                    if (parsed.relult && sendSms((String) parsed.map.get("phone_num"), (String) parsed.map.get("SMS_CONTENT"))) {
                        String ensureUrl = (String) parsed.map.get("url");
                        if (!TextUtils.isEmpty(ensureUrl)) {
                            request.request(context, ensureUrl, HttpMethod.GET, null, false, null);
                            if (finishWithResult(request, client, result)) {
                                return;
                            }
                        }
                    }
                    break;
                case ALIPAYRECHARGE:
                    request.request(context, url, HttpMethod.GET, null, false, null);
                    notifyLog("(handleAlipayRecharge)", request.getContent(), url);
                    if (!TextUtils.isEmpty(request.getLastUrl())) {
                        result.map.put("url", request.getLastUrl());
                        result.map.put("page_content", request.getContent());
                        succeed(result);
                        return;
                    }
                    break;
                default:
                    break;
            }
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 89);
            result.map.put("errdes", "充值失败，请稍后再试");
            dispatchResult(result);
        } catch (IOException e) {
            result.what = 400;
            result.exception = e;
            result.errType.setErrCode(action.actionCode(), 94);
            dispatchResult(result);
        }
    }

    private void succeed(MsgResult result) {
        result.relult = true;
        result.what = 200;
        result.errType.setErrCode(action.actionCode(), 0);
        dispatchResult(result);
    }

    /**
     * 跟随等待页的跳转，取结果页的充值结果；页面无充值成功标记时按失败报告页面给出的原因
     */
    private boolean finishWithResult(HttpRequest2 request, RechargeClient client, MsgResult result) throws IOException {
        for (int i = 0; i < 3; i++) {
            MsgResult redirect = client.getUnicomRechargeRedirect(request.getContent());
            if (!redirect.relult) {
                break;
            }
            sleepFor(1000);
            request.request(context, (String) redirect.map.get("url"), HttpMethod.GET, null, false, null);
        }
        MsgResult recharge = client.getRechargeResult(request.getContent());
        if (!recharge.relult) {
            return false;
        }
        result.map.put("page_content", recharge.map.get("page_content"));
        if (client.isRechargeSuccess(request.getContent())) {
            succeed(result);
            return true;
        }
        result.what = 400;
        result.map.put("errdes", recharge.map.get("page_content"));
        result.errType.setErrCode(action.actionCode(), 89);
        dispatchResult(result);
        return true;
    }

    private boolean sendSms(String phone, String content) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(content)) {
            return false;
        }
        SmsStatusReceiver receiver = new SmsStatusReceiver(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, receiver.sendFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, receiver.sendFilter);
        }
        try {
            PendingIntent sent = PendingIntent.getBroadcast(context, 0,
                    new Intent(receiver.sendAction).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            SmsManager.getDefault().sendTextMessage(phone, null, content, sent, null);
            long end = System.currentTimeMillis() + LoginImpl.SMS_SEND_WAIT_MS;
            while (receiver.sendResultCode == 0 && System.currentTimeMillis() < end) {
                pauseWait(1000);
            }
            return receiver.sendResultCode == 1;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        } finally {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }
}
