/*
 * Dismisses the retry dialog, then calls onCancel on the callback held by the RetryDialog that
 * created this listener.
 */
package com.dalreren.recharge.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final RetryDialog dialog;

    CancelClickListener(RetryDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.dialog.callback.onCancel();
    }
}
