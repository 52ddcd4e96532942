package com.fentenix.ui.activity;

import android.text.TextUtils;
import android.view.View;

import com.fentenix.callback.RequestCallback;
import com.fentenix.interfaces.network.protocol.response.SetAccountInfoResp;
import com.fentenix.sdk.main.SDKMain;

import org.json.JSONObject;

/**
 * Saves the new pay password; success ends the screen, an error shows the server's message.
 */
final class SmallAmountSubmitClickListener implements View.OnClickListener, RequestCallback {
    final AccountSmallAmountPasswordActivity activity;

    SmallAmountSubmitClickListener(AccountSmallAmountPasswordActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        AccountSmallAmountPasswordActivity.showLoadingDialog(activity);
        SDKMain.getInstance().setPayPassword(activity.newPassword, "", this);
    }

    public void onPreExecute() {
    }

    public void dismissPD() {
        AccountSmallAmountPasswordActivity.dismissLoadingDialog(activity);
    }

    public void onError(JSONObject data) {
        AccountSmallAmountPasswordActivity.showErrorDialog(activity, "提  示", "网络连接失败，请检查网络", data.optInt("RetCode", -1));
    }

    public void onPostExeute(JSONObject data) {
        SetAccountInfoResp rsp = (SetAccountInfoResp) SetAccountInfoResp.decodeJson(SetAccountInfoResp.class, data);
        if (rsp != null && rsp.getmHeader().RetCode == 0) {
            activity.sendMessageWhat(1);
            return;
        }
        String msg = rsp == null || TextUtils.isEmpty(rsp.getmHeader().ErrMsg) ? "网络连接失败，请检查网络" : rsp.getmHeader().ErrMsg;
        AccountSmallAmountPasswordActivity.showErrorDialog(activity, "提  示", msg, rsp == null ? -1 : rsp.getmHeader().RetCode);
    }
}
