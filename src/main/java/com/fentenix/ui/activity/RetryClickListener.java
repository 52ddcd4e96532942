package com.fentenix.ui.activity;

import android.content.DialogInterface;

/**
 * "确认" on the retry dialog: the screen data is read again so the user can pay once more.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    final PayBaseActivity activity;
    final int leadFlag;

    RetryClickListener(PayBaseActivity activity, int leadFlag) {
        this.activity = activity;
        this.leadFlag = leadFlag;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.initData();
    }
}
