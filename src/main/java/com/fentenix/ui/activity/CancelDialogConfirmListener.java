package com.fentenix.ui.activity;

import android.content.DialogInterface;

/**
 * The change of the limit is given up and the screen closes.
 */
final class CancelDialogConfirmListener implements DialogInterface.OnClickListener {
    final AccountSmallAmountValueActivty activity;

    CancelDialogConfirmListener(AccountSmallAmountValueActivty activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
