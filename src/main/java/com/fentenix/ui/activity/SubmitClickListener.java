package com.fentenix.ui.activity;

import android.view.View;

import com.fentenix.sdk.main.SDKMain;

/**
 * Saves the confirmed password; a change sends the old one checked before.
 */
final class SubmitClickListener implements View.OnClickListener {
    final AccountModifyPasswordActivity activity;

    SubmitClickListener(AccountModifyPasswordActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (!AccountModifyPasswordActivity.isSamePassword(activity.newPassword, activity.confirmPassword)) {
            activity.showToastAtCenter("两次密码输入不一致，请重新输入");
            activity.sendMessageWhat(1);
            return;
        }
        AccountModifyPasswordActivity.showLoadingDialog(activity);
        String oldPayPwd = activity.getIntent().getStringExtra("OLD_PAY_PWD");
        SDKMain.getInstance().setPayPassword(activity.newPassword, oldPayPwd == null ? "" : oldPayPwd,
                activity.new SetPasswordCallback());
    }
}
