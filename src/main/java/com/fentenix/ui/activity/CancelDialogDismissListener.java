package com.fentenix.ui.activity;

import android.content.DialogInterface;

final class CancelDialogDismissListener implements DialogInterface.OnClickListener {
    final AccountSmallAmountValueActivty activity;

    CancelDialogDismissListener(AccountSmallAmountValueActivty activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
