package com.fentenix.ui.activity;

import android.content.DialogInterface;

import com.fentenix.sdk.main.SDKMain;

/**
 * OK on a save error: an expired sign-in (2010, 2020) closes the cashier with result 3, others
 * start the entry again.
 */
final class ErrorDialogListener implements DialogInterface.OnClickListener {
    final AccountModifyPasswordActivity activity;
    final int errCode;
    final String message;

    ErrorDialogListener(AccountModifyPasswordActivity activity, int errCode, String message) {
        this.activity = activity;
        this.errCode = errCode;
        this.message = message;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (errCode == 2020 || errCode == 2010) {
            activity.finishFullPyaHub();
            SDKMain.mPayResultCallback.onPayResult(3, "", message);
            return;
        }
        activity.sendMessageWhat(1);
    }
}
