package com.fentenix.ui.activity;

import android.content.DialogInterface;

/**
 * "其他支付方式" on the fee dialog: back to the charge types.
 */
final class OtherPayTypeListener implements DialogInterface.OnClickListener {
    final SelectAmountActivity activity;

    OtherPayTypeListener(SelectAmountActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
