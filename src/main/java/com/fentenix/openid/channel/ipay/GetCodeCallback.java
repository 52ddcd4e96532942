/*
 * Receives the result of the SMS code request for the form. It always dismisses the progress
 * dialog first, starts the countdown on success, shows the message for -99 or -2, and returns
 * silently for any other code.
 */
package com.fentenix.openid.channel.ipay;

import com.fentenix.openid.channel.ipay.auth.AccountManager;

final class GetCodeCallback implements AccountManager.CodeListener {
    final GetCodeClickListener owner;

    GetCodeCallback(GetCodeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int i, String msg) {
        owner.owner.dismissProgress();
        if (i == 0) {
            // 获取成功，开启倒计时
            owner.owner.countdownTotal = Integer.parseInt(msg);
            owner.owner.startCountdown();
        } else if (i == -99) {
            owner.owner.showToast(msg);
            return;
        } else if (i == -2) {
            owner.owner.showToast(msg);
            return;
        } else {
            return;
        }
    }
}
