/*
 * Handler that switches the SMS-code form's widgets between a ticking state and an idle state,
 * chosen by the message's what code; any other code is ignored.
 */
package com.fentenix.openid.channel.ipay;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
    final LoginFormView owner;

    CountdownHandler(LoginFormView owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // Ticking state: shows remainingSeconds with the seconds suffix, disables the verify
            // and clear buttons, and removes focus from the username field so the number cannot be
            // edited while the countdown runs.
            case 10001:
                owner.verifyButton.setText(owner.remainingSeconds + "秒");
                owner.verifyButton.setEnabled(false);
                owner.clearButton.setEnabled(false);
                owner.usernameEdit.setFocusableInTouchMode(false);
                owner.usernameEdit.setFocusable(false);
                return;
            case 10002:
                // Idle state: restores the fetch label and undoes each change made in the ticking
                // case.
                owner.verifyButton.setText("点击获取");
                owner.verifyButton.setEnabled(true);
                owner.clearButton.setEnabled(true);
                owner.usernameEdit.setFocusableInTouchMode(true);
                owner.usernameEdit.setFocusable(true);
                return;
            default:
                return;
        }
    }
}
