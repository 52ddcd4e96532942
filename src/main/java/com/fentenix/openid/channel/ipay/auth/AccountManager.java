/*
 * Process-wide singleton that holds the credentials for the account flow in public fields and
 * turns them into network requests for registration, login, sending an SMS code and verifying it.
 * Callers set username, password, voucher or smsCode first. They then call one of the four request
 * methods, each of which reads those fields, shows a loading dialog and hands a request to
 * HttpReqTask. The callbacks receive this manager, dismiss loadingDialog and report to the
 * caller's listener. Because the fields and the dialog are shared, a new request replaces the
 * dialog reference of any earlier one.
 */
package com.fentenix.openid.channel.ipay.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.LoginReq;
import com.fentenix.interfaces.network.protocol.request.RegisterReq;
import com.fentenix.interfaces.network.protocol.request.SendSmsCodeReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.utils.Logger;

public class AccountManager {

    static final String TAG = AccountManager.class.getSimpleName();

    private static AccountManager instance;
    /**
     * 请求类型
     */
    public int requestType = 0;
    /**
     * Login voucher. Login with requestType 2 sends it. LoginCallback overwrites it with the
     * server's voucher after any other login type, and RegisterCallback does so after
     * registration.
     */
    public String voucher = "";
    /**
     * Phone number or login name. Every request method builds its request from it, and
     * RegisterCallback reports it back as the username.
     */
    public String username = "";
    /**
     * Plain-text password. It is encoded with AesKeyCryptor.encodePwd for register and for login
     * with requestType 1; other non-voucher login types send it as stored.
     */
    public String password = "";
    /**
     * SMS code sent with register and verifySmsCode; this class never sets it.
     */
    public String smsCode = "";

    /**
     * Dialog of the most recent request, replaced on each call and dismissed by the callbacks;
     * null until the first request.
     */
    IPayLoadingDialog loadingDialog;

    private AccountManager() {
    }

    /**
     * Creates the instance lazily under the class lock, so concurrent first calls share one
     * object.
     */
    public static AccountManager getInstance() {
        synchronized (AccountManager.class) {
            if (instance == null) {
                instance = new AccountManager();
            }
            return instance;
        }

    }

    /**
     * 居中显示短提示
     */
    static void showMsg(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 用户注册
     * 
     * @param context
     *            Activity
     * @param listener
     *            结果监听
     */
    public final void register(Activity context, AuthListener listener) {
        // requestType is set to 3 before the checks, so it changes even when the call returns
        // early.
        requestType = 3;
        Logger.debug("----Register start----");

        // With no listener there is nowhere to report, so the call only logs and stops.
        if (listener == null) {
            Logger.debug("_userReg's param listener is null.");
            return;
        }
        // A missing username or password is reported as 2002 with all other arguments null, and no
        // request is sent.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            listener.onResult(2002, null, null, null, null);
            return;
        }
        String psw = AesKeyCryptor.encodePwd(password);
        // The request carries the encoded password and the current smsCode, which may still be
        // empty.
        RegisterReq request = new RegisterReq(username, psw, smsCode);

        loadingDialog = new IPayLoadingDialog(context);
        loadingDialog.setMessage("正在注册新账号...");
        loadingDialog.show();

        // RegisterCallback gets this manager so it can dismiss loadingDialog and store the
        // returned voucher.
        HttpReqTask.getInstance().userRegister(request, new RegisterCallback(this, context, listener));
    }

    /**
     * 用户登录
     * 
     * @param context
     *            Activity
     * @param listener
     *            登录结果监听
     * @param most_login
     *            登录请求标志
     */
    public final void login(Activity context, AuthListener listener, boolean most_login) {
        LoginReq request;
        Logger.info("----Login start----");
        Logger.info("requestType：" + requestType);
        // Branches on requestType as left by earlier calls. 2 means voucher login and 1 means
        // password login. Any other value, including the initial 0 or the 3 set by register or
        // sendSmsCode2, sends username and the raw password with that type.
        if (requestType == 2) {
            Logger.info("证书登陆userDc: ***");
            // An empty username or voucher reports 2010 with empty strings and skips the request.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(voucher)) {
                listener.onResult(2010, "", "", "", null);
                return;
            }
            // 用证书登陆 requestType = 2
            request = new LoginReq(2, username, voucher, most_login);
        }
        // 普通登陆 requestType = 1
        else if (requestType == 1) {
            // An empty username or password reports 2002, the same code register uses.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                listener.onResult(2002, "", "", "", null);
                return;
            }
            // This local shadows the field, so the field keeps the plain text for later calls.
            String password = AesKeyCryptor.encodePwd(this.password);
            request = new LoginReq(1, username, password, most_login);
        } else {
            request = new LoginReq(requestType, username, password, most_login);
        }

        Logger.info("----Login request----:   type " + requestType);

        loadingDialog = new IPayLoadingDialog(context);
        loadingDialog.setMessage("正在登录云途账号...");
        loadingDialog.show();
        // LoginCallback reads requestType again when the reply arrives, so changing it before then
        // changes how the reply is handled.
        HttpReqTask.getInstance().userAuth(request, new LoginCallback(this, context, listener), most_login);

    }

    /**
     * 发送短信验证码, 用于手机号注册
     * 
     * @param activity
     * @param listener
     */
    public final void sendSmsCode2(Activity activity, CodeListener listener) {
        // Marks the flow as registration (3). A later login call, if nothing resets requestType,
        // would send 3 as its type.
        requestType = 3;
        // Only username is sent, so the caller must set it first, as GetCodeClickListener does.
        SendSmsCodeReq request = new SendSmsCodeReq(username);

        loadingDialog = new IPayLoadingDialog(activity);
        loadingDialog.setMessage("正在获取验证码...");
        loadingDialog.show();
        // SendCodeCallback reports 0 with the wait time, -99 for a rejected or undecodable reply,
        // or -2 for an error reply.
        HttpReqTask.getInstance().sendSmsCode(request, new SendCodeCallback(this, listener));

    }

    /**
     * 验证短信验证码
     * 
     * @param activity
     * @param listener
     */
    public final void verifySmsCode(Activity activity, CodeListener listener) {
        // Uses username and smsCode as they stand; requestType is left unchanged.
        VerifyPhoneSmsCodeReq request = new VerifyPhoneSmsCodeReq(username, smsCode);

        loadingDialog = new IPayLoadingDialog(activity);
        loadingDialog.setMessage("正在验证短信验证码...");
        loadingDialog.show();
        HttpReqTask.getInstance().verifyPhoneSmsCode(request, new ResultCallback(this, listener));

    }

    /**
     * Receives the outcome of register and login. The callbacks pass 0 on success; on failure they
     * pass the server RetCode, -1, or a local code such as 2002 or 2010.
     */
    public static interface AuthListener {

        /**
         * 内部结果回调
         * 
         * @param resultCode
         *            返回码
         * @param username
         *            用户名，如果有注册流程则值为手机号码
         * @param voucherString
         *            凭证userDC
         * @param token
         *            令牌token
         * @param resultEntity
         *            网络框架返回的response对象
         */
        void onResult(int resultCode, String username, String voucherString, String token, Response resultEntity);

    }

    /**
     * Listener that keeps the activity only when it is non-null and ignores every result.
     */
    public static class DefaultAuthListener implements AuthListener {
        @SuppressWarnings("unused")
        private Activity activity;

        public DefaultAuthListener(Activity activity) {
            if (activity != null) {
                this.activity = activity;
            }
        }

        @Override
        public void onResult(int aCode, String aUsername, String aVoucher, String aToken, Response aResultEntity) {
            // The result is discarded whether or not an activity was given.
            if (activity == null) {
                return;
            }
        }
    }

    /**
     * Receives the outcome of the SMS requests as a status and a message; for a send, status 0
     * carries the wait time as the message.
     */
    public interface CodeListener {
        void onResult(int resultCode, String message);
    }

}
