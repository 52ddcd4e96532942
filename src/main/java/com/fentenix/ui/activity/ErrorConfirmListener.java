package com.fentenix.ui.activity;

import android.content.DialogInterface;

import com.fentenix.sdk.main.SDKMain;

/**
 * OK on a server error dialog: an expired sign-in (2010, 2020) closes the cashier with result 3.
 */
final class ErrorConfirmListener implements DialogInterface.OnClickListener {
    final PayBaseActivity activity;
    final int errCode;
    final String message;

    ErrorConfirmListener(PayBaseActivity activity, int errCode, String message) {
        this.activity = activity;
        this.errCode = errCode;
        this.message = message;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (errCode == 2020 || errCode == 2010) {
            activity.finishFullPyaHub();
            activity.payResultCallback.onPayResult(3, "", message);
        }
    }
}
