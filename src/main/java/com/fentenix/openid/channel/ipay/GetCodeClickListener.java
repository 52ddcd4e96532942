/*
 * Click handler for the get-code button: it checks the trimmed phone number, shows a progress
 * dialog, moves focus to the password field and asks the shared AccountManager to send an SMS
 * code, with GetCodeCallback handling the reply.
 */
package com.fentenix.openid.channel.ipay;

import android.view.View;

import com.fentenix.openid.channel.ipay.auth.AccountManager;
import com.fentenix.utils.EventTracker;

final class GetCodeClickListener implements View.OnClickListener {
    final LoginFormView owner;

    GetCodeClickListener(LoginFormView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        String phone = owner.usernameEdit.getText().toString().trim();
        // An invalid number only shows a toast; no event is logged and no request is sent.
        if (!LoginFormView.isPhoneNumber(phone)) {
            owner.showToast("请输入正确的手机号码");
            return;
        }

        EventTracker.onEvent("register_get_code", null);
        owner.showProgress(owner.activity, "验证码获取中...");

        owner.passwordEdit.setFocusableInTouchMode(true);
        owner.passwordEdit.setFocusable(true);
        owner.passwordEdit.requestFocusFromTouch();

        // The number must be stored on the singleton first, because sendSmsCode2 builds its
        // request from the username field, not from a parameter.
        AccountManager.getInstance().username = phone;
        AccountManager.getInstance().sendSmsCode2(owner.activity, new GetCodeCallback(this));
    }
}
