package com.fentenix.ui.activity;

import android.content.DialogInterface;

/**
 * "确定" on the re-bind dialog: the pay types are read again to bind or choose another card.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final PayBaseActivity activity;

    ConfirmClickListener(PayBaseActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.initData();
    }
}
