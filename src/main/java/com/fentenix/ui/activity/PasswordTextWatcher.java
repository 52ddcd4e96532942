package com.fentenix.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Six digits in step 1 are the new password; in step 2 the same six digits enable submit, others
 * start over.
 */
final class PasswordTextWatcher implements TextWatcher {
    final AccountModifyPasswordActivity activity;

    PasswordTextWatcher(AccountModifyPasswordActivity activity) {
        this.activity = activity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.MODIFY_STATE == activity.MODIFY_STATE_NEW_PASSWORD_1) {
            if (s.length() == 6) {
                activity.newPassword = s.toString();
                activity.sendMessageWhat(2);
            }
        } else if (activity.MODIFY_STATE == activity.MODIFY_STATE_NEW_PASSWORD_2) {
            if (s.length() < 6) {
                activity.sendMessageWhat(1000);
                return;
            }
            if (s.length() == 6) {
                activity.confirmPassword = s.toString();
                if (AccountModifyPasswordActivity.isSamePassword(activity.newPassword, activity.confirmPassword)) {
                    activity.sendMessageWhat(2000);
                } else {
                    activity.showToastAtCenter("两次密码输入不一致，请重新输入");
                    activity.sendMessageWhat(1);
                }
            }
        }
    }
}
