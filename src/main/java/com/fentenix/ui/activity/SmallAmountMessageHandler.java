package com.fentenix.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The modes of the set-password screen: 0 entry (again), 1 set, which ends the screen with
 * RESULT_OK for the pay hub.
 */
final class SmallAmountMessageHandler extends Handler {
    final AccountSmallAmountPasswordActivity activity;

    SmallAmountMessageHandler(AccountSmallAmountPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        case 0:
            activity.mode = 0;
            activity.newPassword = null;
            activity.confirmPassword = null;
            activity.tipView.setText("请设置星云支付密码，建议勿与银行卡取款密码相同");
            activity.submitButton.setVisibility(View.GONE);
            activity.passwordEdit.setText("");
            break;
        case 1:
            activity.mode = 1;
            activity.showToastAtCenter("支付密码设置成功");
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
            break;
        default:
            break;
        }
    }
}
