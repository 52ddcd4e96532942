package com.fentenix.ui.activity;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnClickListener {
    final AccountModifyPasswordActivity activity;

    CancelListener(AccountModifyPasswordActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
