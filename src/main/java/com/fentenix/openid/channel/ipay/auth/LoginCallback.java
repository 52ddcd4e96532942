/*
 * Handles the reply to a login started by AccountManager.login. onError handles an error reply and
 * onPostExeute a completed one. Both decode the JSON, show a centred toast on failure, report to
 * the AuthListener and dismiss the manager's loadingDialog last. On success it publishes the user
 * id, name and token in IpayOpenidApi's static fields and replaces the cached accounts. It then
 * keeps or overwrites the manager's voucher, depending on requestType.
 */
package com.fentenix.openid.channel.ipay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.openid.channel.ipay.IpayOpenidApi;
import com.fentenix.openid.channel.ipay.response.LoginInfoResponse;
import com.fentenix.openid.channel.ipay.response.UserInfoResponse;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

final class LoginCallback implements RequestCallback {
    final AccountManager manager;
    final Activity activity;
    final AccountManager.AuthListener listener;

    LoginCallback(AccountManager manager, Activity activity, AccountManager.AuthListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void dismissPD() {
        if (manager.loadingDialog != null) {
            manager.loadingDialog.dismiss();
        }
    }

    @Override
    public final void onError(JSONObject response) {
        String errorString = "";
        // Decoded as UserInfoResponse here but as LoginInfoResponse on success; only the header is
        // read.
        UserInfoResponse resp = (UserInfoResponse) UserInfoResponse.decodeJson(UserInfoResponse.class, response);
        try {
            // The catch covers a null resp or header and leaves errorString empty, so the fallback
            // below applies.
            errorString = resp.getmHeader().ErrMsg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the localised network message and writes it into the header, so the
        // listener's response carries it too.
        if (TextUtils.isEmpty(errorString)) {
            errorString = ResourceLookup.getString(activity, "ipay_network_unconnent");
            if (resp != null && resp.getmHeader() != null) {
                resp.getmHeader().ErrMsg = errorString;
            }
        }
        Logger.debug("登录失败：" + errorString);
        AccountManager.showMsg(activity, errorString);
        // -1 is reported when the reply could not be decoded or has no header.
        int retCode = -1;
        if (resp != null && resp.getmHeader() != null) {
            retCode = resp.getmHeader().RetCode;
        }
        listener.onResult(retCode, null, null, null, resp);
        if (manager.loadingDialog != null) {
            manager.loadingDialog.dismiss();
        }
    }

    @Override
    public final void onPostExeute(JSONObject response) {
        Logger.verbose("response: ***");
        LoginInfoResponse resp = (LoginInfoResponse) LoginInfoResponse.decodeJson(LoginInfoResponse.class, response);
        // A null resp or a non-zero RetCode is a failure; e.g. RetCode 5 with an empty ErrMsg
        // reports 5 and shows the localised network message.
        if (resp == null || resp.getmHeader().RetCode != 0) {
            String errorString = ResourceLookup.getString(activity, "ipay_network_unconnent");
            int retCode = -1;
            if (resp != null) {
                retCode = resp.getmHeader().RetCode;
            }
            if (resp != null && !TextUtils.isEmpty(resp.getmHeader().ErrMsg)) {
                errorString = resp.getmHeader().ErrMsg;
            }
            Logger.debug(errorString);
            AccountManager.showMsg(activity, errorString);
            // Unlike onError, this path passes empty strings and a null response to the listener.
            listener.onResult(retCode, "", "", "", null);
            if (manager.loadingDialog != null) {
                manager.loadingDialog.dismiss();
            }
            return;
        }
        Logger.debug("userLogin SUCCESS requestType :" + manager.requestType);
        // With a successful header but no user object, the listener is not called and only the
        // dialog is dismissed.
        if (!(resp.getUser() == null)) {
            String voucher = resp.getUser().voucher;
            String userID = resp.getUser().userID;
            String username = resp.getUser().loginName;
            String token = resp.getUser().token;
            Logger.info("登陆成功：userDC: ***");
            Logger.info("登陆成功：UID:" + userID);
            Logger.info("登陆成功：LoginName:" + username);
            Logger.info("登陆成功：LoginToken: ***");
            // These statics are set before the listener runs, so the listener can read them.
            IpayOpenidApi.mUserID = userID;
            IpayOpenidApi.mUserName = username;
            IpayOpenidApi.mToken = token;
            // Cached accounts are cleared first; if the reply has an empty voucher, nothing is
            // added back.
            AccountCacheHelper.getInstance().removeUserDcAll(activity);
            // Voucher login keeps the voucher it sent and reports manager.voucher; other types
            // store the server's voucher on the manager and report that instead.
            if (manager.requestType == 2) {
                if (!TextUtils.isEmpty(voucher)) {
                    Logger.info("登录成功，更新数据：userDC: ***");
                    AccountCacheHelper.getInstance().addOrUpdateAccount(activity, resp.getUser());
                }
                listener.onResult(0, username, manager.voucher, token, resp);
            } else {
                manager.voucher = voucher;
                if (!TextUtils.isEmpty(voucher)) {
                    Logger.info("登录成功，更新数据：userDC: ***");
                    AccountCacheHelper.getInstance().addOrUpdateAccount(activity, resp.getUser());
                }
                listener.onResult(0, username, voucher, token, resp);
            }
        }
        if (manager.loadingDialog != null) {
            manager.loadingDialog.dismiss();
        }
    }

    @Override
    public final void onPreExecute() {
    }
}
