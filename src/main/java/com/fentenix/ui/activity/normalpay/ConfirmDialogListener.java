package com.fentenix.ui.activity.normalpay;

import android.content.DialogInterface;

/**
 * The purchase is abandoned: the cashier closes and the app hears result 2 (cancelled).
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final PayHubActivity activity;

    ConfirmDialogListener(PayHubActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finishFullPyaHub();
        activity.payResultCallback.onPayResult(2, "", "用户取消支付");
    }
}
