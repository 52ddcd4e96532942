package com.fentenix.ui.activity;

import android.view.View;

final class PasswordClickListener implements View.OnClickListener {
    final AccountModifyPasswordActivity activity;

    PasswordClickListener(AccountModifyPasswordActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.showSoftKeyBoard(activity.passwordEdit);
    }
}
