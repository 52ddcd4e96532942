package com.dalreren.action.impl;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.dalreren.bean.Action;
import com.dalreren.bean.MsgResult;
import com.dalreren.conf.PageParser;
import com.dalreren.conf.ParsedPage;
import com.dalreren.config.AppConfig;
import com.dalreren.constant.PageType;
import com.dalreren.net.CookieManager;
import com.dalreren.net.HttpMethod;
import com.dalreren.net.HttpRequest2;
import com.dalreren.pay.task.PayTask2;
import com.dalreren.pay.task.TaskExecutor;
import com.dalreren.util.Logger;
import com.dalreren.util.NetworkUtil;
import com.dalreren.util.Prefs;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * wap站点登录：账号密码(ACCOUNT)，或按登录页给出的号码和内容发短信登录(IMPLICIT、ONEKEY、AUTO_ONEKEY
 * 由SDK发送，OSLOGIN由系统短信界面发送)，之后轮询登录页直到配置的登录判断成立。
 * 成功时交出Cookie（last_action为UPLOAD_COOKIES），并重新提交因未登录而中断的动作。
 */
public class LoginImpl extends PayTask2 {
    static final String PREF_LOGIN_TIMEOUT = "dalreren.login.timeout";
    static final long SMS_SEND_WAIT_MS = 60 * 1000;
    static final int POLL_TIMES = 10;
    static final long POLL_INTERVAL_MS = 3000;

    public LoginImpl(Context context, Map params, Action action) {
        super(context, params, action);
    }

    @Override
    public void execute() {
        MsgResult result = new MsgResult(params);
        if (!NetworkUtil.isNetworkAvailable(context)) {
            result.errType.setErrCode(action.actionCode(), 96);
            result.what = 400;
            dispatchResult(result);
            return;
        }
        String loginUrl = new AppConfig(context).getLoginUrl();
        if (TextUtils.isEmpty(loginUrl)) {
            result.what = 400;
            result.errType.setErrCode(action.actionCode(), 70);
            dispatchResult(result);
            return;
        }
        String resumeAction = params != null ? params.get("last_action") : null;
        HttpRequest2 request = new HttpRequest2(recordTag);
        PageParser parser = PageParser.getInstance(context);
        String password = null;
        try {
            request.request(context, loginUrl, HttpMethod.GET, null, false, null);
            notifyLog("(handleLoginPage)", request.getContent(), loginUrl);
            boolean loggedIn = isLoggedIn(parser, request);
            if (!loggedIn) {
                ParsedPage page = parser.parse(request.getContent(), PageType.E_PAGE_TYPE_LOGIN);
                if (page == null) {
                    result.what = 400;
                    result.errType.setErrCode(action.actionCode(), 89);
                    dispatchResult(result);
                    return;
                }
                if (action == Action.ACCOUNT) {
                    String uname = params != null ? params.get("uname") : null;
                    password = params != null ? params.get("passwd") : null;
                    if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(password)) {
                        uname = Prefs.getString(context, "cm.user.name", null);
                        password = Prefs.getString(context, "cm.user.password", null);
                    }
                    if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(password)) {
                        result.what = 400;
                        result.errType.setErrCode(action.actionCode(), 70);
                        dispatchResult(result);
                        return;
                    }
                    List<NameValuePair> form = new ArrayList<NameValuePair>();
                    form.add(new BasicNameValuePair("uname", uname));
                    form.add(new BasicNameValuePair("passwd", password));
                    String actionUrl = page.getUrl("login_action");
                    request.request(context, actionUrl, HttpMethod.POST, form, false, null);
                    notifyLog("(commitLogin)", request.getContent(), actionUrl);
                    loggedIn = isLoggedIn(parser, request);
                } else {
                    String phone = page.getValue("login_sms_phone");
                    String content = page.getValue("login_sms_content");
                    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(content)) {
                        result.what = 400;
                        result.errType.setErrCode(action.actionCode(), 89);
                        dispatchResult(result);
                        return;
                    }
                    if (!sendLoginSms(phone, content)) {
                        result.what = 400;
                        result.errType.setErrCode(action.actionCode(), 85);
                        dispatchResult(result);
                        return;
                    }
                    for (int i = 0; i < POLL_TIMES && !loggedIn; i++) {
                        sleepFor(POLL_INTERVAL_MS);
                        request.request(context, loginUrl, HttpMethod.GET, null, false, null);
                        loggedIn = isLoggedIn(parser, request);
                    }
                    if (!loggedIn) {
                        Prefs.putString(context, PREF_LOGIN_TIMEOUT, String.valueOf(System.currentTimeMillis()));
                    }
                }
            }
            if (!loggedIn) {
                result.what = 400;
                result.errType.setErrCode(action.actionCode(), 4);
                result.map.put("errdes", "登录失败，请稍后再试");
                dispatchResult(result);
                return;
            }
            result.relult = true;
            result.what = 200;
            result.map.put("cookies", CookieManager.getInstance(context).toHeader());
            if (password != null) {
                result.map.put("password", password);
            }
            result.map.put("last_action", Action.UPLOAD_COOKIES.name());
            result.errType.setErrCode(action.actionCode(), 0);
            dispatchResult(result);
            resume(resumeAction);
        } catch (IOException e) {
            result.what = 400;
            result.exception = e;
            result.errType.setErrCode(action.actionCode(), 94);
            dispatchResult(result);
        }
    }

    /**
     * 登录后继续因未登录而中断的动作
     */
    private void resume(String resumeAction) {
        if (TextUtils.isEmpty(resumeAction) || listeners.isEmpty()) {
            return;
        }
        try {
            Action next = Action.valueOf(resumeAction);
            if (next != Action.UPLOAD_COOKIES && next != action) {
                params.put("last_action", next.name());
                TaskExecutor.submit(context, params, next.ordinal(), listeners.get(0).getObserver());
            }
        } catch (IllegalArgumentException e) {
            Logger.logException(e);
        }
    }

    boolean isLoggedIn(PageParser parser, HttpRequest2 request) {
        Boolean judged = parser.evaluate("login_judge",
                new LoginJudgeProvider(this, parser, request.getContent(), request.getLastUrl()));
        return judged != null && judged;
    }

    /**
     * 发送登录短信并等待发送结果
     */
    private boolean sendLoginSms(String phone, String content) {
        SmsStatusReceiver receiver = new SmsStatusReceiver(this);
        register(receiver, receiver.sendFilter);
        register(receiver, receiver.deliveredFilter);
        register(receiver, receiver.resumeFilter);
        SmsPromptWatcher watcher = null;
        try {
            if (action == Action.OSLOGIN) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                intent.putExtra("sms_body", content);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                watcher = new SmsPromptWatcher(this);
                watcher.start();
                pauseWait(6 * 60 * 1000);
                return true;
            }
            PendingIntent sent = PendingIntent.getBroadcast(context, 0,
                    new Intent(receiver.sendAction).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            PendingIntent delivered = PendingIntent.getBroadcast(context, 0,
                    new Intent(receiver.deliveredAction).setPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            SmsManager.getDefault().sendTextMessage(phone, null, content, sent, delivered);
            long end = System.currentTimeMillis() + SMS_SEND_WAIT_MS;
            while (receiver.sendResultCode == 0 && System.currentTimeMillis() < end) {
                pauseWait(1000);
            }
            return receiver.sendResultCode == 1;
        } catch (Exception e) {
            Logger.logException(e);
            return false;
        } finally {
            if (watcher != null) {
                watcher.stopWatching();
            }
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    private void register(SmsStatusReceiver receiver, android.content.IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
