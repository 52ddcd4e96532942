package com.fentenix.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The first six digits are the password, the next six its confirmation; a match shows submit.
 */
final class SmallAmountPasswordTextWatcher implements TextWatcher {
    final AccountSmallAmountPasswordActivity activity;

    SmallAmountPasswordTextWatcher(AccountSmallAmountPasswordActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() != 6) {
            return;
        }
        if (activity.newPassword == null) {
            activity.newPassword = s.toString();
            activity.tipView.setText("请再次输入支付密码以确认");
            activity.passwordEdit.setText("");
            return;
        }
        activity.confirmPassword = s.toString();
        if (AccountSmallAmountPasswordActivity.isSamePassword(activity.newPassword, activity.confirmPassword)) {
            activity.submitButton.setVisibility(View.VISIBLE);
        } else {
            activity.showToastAtCenter("两次密码输入不一致，请重新输入");
            activity.sendMessageWhat(0);
        }
    }
}
