package com.fentenix.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The steps of the password screen: 1 first entry, 2 confirmation, 1000/2000 submit off/on,
 * 3000 done, 100 clear the field.
 */
final class ModifyMessageHandler extends Handler {
    final AccountModifyPasswordActivity activity;

    ModifyMessageHandler(AccountModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 1:
            activity.MODIFY_STATE = activity.MODIFY_STATE_NEW_PASSWORD_1;
            activity.newPassword = null;
            activity.confirmPassword = null;
            activity.tipView.setText("请输入6位数字支付密码");
            activity.submitButton.setVisibility(View.GONE);
            activity.passwordEdit.setText("");
            break;
        case 2:
            activity.MODIFY_STATE = activity.MODIFY_STATE_NEW_PASSWORD_2;
            activity.tipView.setText("请再次输入支付密码以确认");
            activity.submitButton.setVisibility(View.VISIBLE);
            activity.submitButton.setEnabled(false);
            activity.passwordEdit.setText("");
            break;
        case 100:
            activity.passwordEdit.setText("");
            break;
        case 1000:
            activity.submitButton.setEnabled(false);
            break;
        case 2000:
            activity.submitButton.setEnabled(true);
            break;
        case 3000:
            activity.showToastAtCenter("支付密码设置成功");
            activity.finish();
            break;
        default:
            break;
        }
    }
}
