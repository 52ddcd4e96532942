/*
 * Handles the reply to SMS code verification. On success it opens RegSetPwdActivity for a result,
 * passing the form's entity, the phone number and code this callback was built with, and two flags
 * read from the entity. For -99 or -2 it shows the message.
 */
package com.fentenix.openid.channel.ipay;

import android.content.Intent;

import com.fentenix.openid.channel.ipay.auth.AccountManager;
import com.fentenix.openid.channel.ipay.ui.RegSetPwdActivity;

final class SmsVerifyCallback implements AccountManager.CodeListener {
    /**
     * Phone number and code captured when verification started; they go to the next screen
     * unchanged.
     */
    final String username;
    final String smsCode;
    final LoginFormView owner;

    SmsVerifyCallback(LoginFormView owner, String username, String smsCode) {
        this.owner = owner;
        this.username = username;
        this.smsCode = smsCode;
    }

    @Override
    public final void onResult(int status, String msg) {
        if (status == 0) {
            // 验证成功，跳转到下一页
            Intent intent = new Intent();
            intent.putExtra(IpayOpenidApi.TAG, owner.entity);
            intent.putExtra("REQUEST_STRING_USERNAME", username);
            intent.putExtra("REQUEST_STRING_SMSCODE", smsCode);
            intent.putExtra("REQUEST_STRING_ISPHONE_OCCUPID", owner.entity.isPhoneOccupied());
            intent.putExtra("REQUEST_STRING_ISPAYSUCCESS", owner.entity.isPaySuccess());
            intent.setClass(owner.activity, RegSetPwdActivity.class);
            // Request code 100 lets the hosting activity recognise this result in
            // onActivityResult.
            owner.activity.startActivityForResult(intent, 100);
            return;
        }
        // Only -99 and -2 produce a message; any other non-zero status returns with no feedback.
        if (status == -99) {
            owner.showToast(msg);
            return;
        } else if (status == -2) {
            owner.showToast(msg);
            return;
        } else {
            return;
        }
    }
}
