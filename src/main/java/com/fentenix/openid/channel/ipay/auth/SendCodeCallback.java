/*
 * Handles the reply to the SMS code request. It dismisses the manager's loading dialog itself,
 * then reports to a CodeListener: -2 for an error reply, -99 for a rejected or undecodable reply,
 * or 0 with the wait time. Error text comes from the header's ErrMsg, or else from the localised
 * network error string.
 */
package com.fentenix.openid.channel.ipay.auth;

import android.text.TextUtils;

import com.fentenix.DeviceInfo;
import com.fentenix.callback.RequestCallback;
import com.fentenix.openid.channel.ipay.response.WaitResponse;
import com.fentenix.ui.resource.ResourceLookup;

import org.json.JSONObject;

final class SendCodeCallback implements RequestCallback {
    final AccountManager manager;
    final AccountManager.CodeListener listener;

    SendCodeCallback(AccountManager manager, AccountManager.CodeListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void dismissPD() {
    }

    @Override
    public final void onError(JSONObject response) {
        if (manager.loadingDialog != null) {
            manager.loadingDialog.dismiss();
        }

        String errorString = "";
        WaitResponse resp = (WaitResponse) WaitResponse.decodeJson(WaitResponse.class, response);
        try {
            errorString = resp.getmHeader().ErrMsg;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(errorString)) {
            // Uses the context from DeviceInfo, since this callback holds no activity.
            String nopass = ResourceLookup.getString(DeviceInfo.getInstance().getContext(), "ipay_network_error");
            errorString = nopass;
            if (resp != null && resp.getmHeader() != null) {
                resp.getmHeader().ErrMsg = nopass;
            }
        }

        // Always -2, whatever RetCode the header carries.
        listener.onResult(-2, errorString);
    }

    @Override
    public final void onPostExeute(JSONObject response) {
        if (manager.loadingDialog != null) {
            manager.loadingDialog.dismiss();
        }
        WaitResponse response2 = (WaitResponse) WaitResponse.decodeJson(WaitResponse.class, response);
        // Success needs a decoded reply with RetCode 0; anything else reports -99 with ErrMsg or
        // the fallback text.
        if (response2 == null || response2.getmHeader().RetCode != 0) {
            String defaultStr = ResourceLookup.getString(DeviceInfo.getInstance().getContext(), "ipay_network_error");
            String errMsg = "";
            if (response2 != null && !TextUtils.isEmpty(response2.getmHeader().ErrMsg)) {
                errMsg = response2.getmHeader().ErrMsg;
            } else {
                errMsg = defaultStr;
            }
            listener.onResult(-99, errMsg);
            return;
        }
        // The wait value is passed on as the message, and GetCodeCallback parses it into the
        // countdown length.
        listener.onResult(0, response2.getWait());
    }

    @Override
    public final void onPreExecute() {
    }
}
