/*
 * Handles the reply to a registration started by AccountManager.register, in the same way as
 * login. It decodes the JSON, and on failure shows a toast and reports the code. On success it
 * publishes the user id, name and token to IpayOpenidApi, stores the voucher and caches the
 * account. Unlike login, it does not clear cached accounts first, and it always overwrites the
 * manager's voucher.
 */
package com.fentenix.openid.channel.ipay.auth;

import android.app.Activity;
import android.text.TextUtils;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.authentactor.AccountCacheHelper;
import com.fentenix.openid.channel.ipay.IpayOpenidApi;
import com.fentenix.openid.channel.ipay.response.UserInfoResponse;
import com.fentenix.ui.resource.ResourceLookup;
import com.fentenix.utils.Logger;

import org.json.JSONObject;

final class RegisterCallback implements RequestCallback {
    final AccountManager manager;
    final Activity activity;
    final AccountManager.AuthListener listener;

    RegisterCallback(AccountManager manager, Activity activity, AccountManager.AuthListener listener) {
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
        UserInfoResponse resp = (UserInfoResponse) UserInfoResponse.decodeJson(UserInfoResponse.class, response);
        String errorString = "";
        // The catch covers a null resp or header and leaves errorString empty, so the fallback
        // below applies.
        try {
            errorString = resp.getmHeader().ErrMsg;
        } catch (Exception e) {
            Logger.debug(e.getLocalizedMessage());
            e.printStackTrace();
        }
        // The fallback message is written into the response header so the listener sees it as
        // well.
        if (TextUtils.isEmpty(errorString)) {
            errorString = ResourceLookup.getString(activity, "ipay_network_unconnent");
            if (resp != null) {
                resp.getmHeader().ErrMsg = errorString;
            }
        }

        Logger.debug("注册失败：" + errorString);
        AccountManager.showMsg(activity, errorString);
        // Reports the header's RetCode, or -1 when the reply could not be decoded, with null
        // strings.
        listener.onResult(resp != null ? resp.getmHeader().RetCode : -1, null, null, null, resp);
        if (manager.loadingDialog != null) {
            manager.loadingDialog.dismiss();
        }
    }

    @Override
    public final void onPostExeute(JSONObject response) {
        UserInfoResponse resp = (UserInfoResponse) UserInfoResponse.decodeJson(UserInfoResponse.class, response);
        // A null resp or a non-zero RetCode reports that code or -1, with empty strings and the
        // response itself, whereas login passes null here.
        if (resp == null || resp.getmHeader().RetCode != 0) {
            String errorString = ResourceLookup.getString(activity, "ipay_network_unconnent");
            int retCode = -1;
            if (resp != null) {
                retCode = resp.getmHeader().RetCode;
            }
            if (resp != null && !TextUtils.isEmpty(resp.getmHeader().ErrMsg)) {
                errorString = resp.getmHeader().ErrMsg;
            }
            Logger.debug("-----注册失败----" + errorString);
            AccountManager.showMsg(activity, errorString);
            listener.onResult(retCode, "", "", "", resp);
            if (manager.loadingDialog != null) {
                manager.loadingDialog.dismiss();
            }
            return;
        }
        // A success without a user object skips the listener and only dismisses the dialog.
        if (resp.getUser() != null) {
            Logger.debug("----Register SUCCESS----");
            String voucher = resp.getUser().voucher;
            String userID = resp.getUser().userID;
            String username = resp.getUser().loginName;
            String token = resp.getUser().token;
            Logger.info("注册成功：userDC: ***");
            Logger.info("注册成功：UID:" + userID);
            Logger.info("注册成功：LoginName:" + username);
            Logger.info("注册成功：LoginToken: ***");
            IpayOpenidApi.mUserID = userID;
            IpayOpenidApi.mUserName = username;
            IpayOpenidApi.mToken = token;
            // The voucher is stored even when empty, replacing any previous value.
            manager.voucher = voucher;
            if (!TextUtils.isEmpty(voucher)) {
                Logger.debug("注册成功，更新数据：userDC: ***");
                AccountCacheHelper.getInstance().addOrUpdateAccount(activity, resp.getUser());
            }
            // The reported username is the one the caller set on the manager, such as the phone
            // number, not the server's loginName.
            listener.onResult(0, manager.username, voucher, token, resp);
        }
        if (manager.loadingDialog != null) {
            manager.loadingDialog.dismiss();
        }
    }

    @Override
    public final void onPreExecute() {
    }
}
