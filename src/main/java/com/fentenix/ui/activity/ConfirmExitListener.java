package com.fentenix.ui.activity;

import android.content.DialogInterface;

final class ConfirmExitListener implements DialogInterface.OnClickListener {
    final AccountModifyPasswordActivity activity;

    ConfirmExitListener(AccountModifyPasswordActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
