/*
 * Dismisses the retry dialog, then calls onRetry on the callback of the RetryDialog that created
 * this listener. The onClick parameter named dialog shadows the field.
 */
package com.dalreren.recharge.activity;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final RetryDialog dialog;

    RetryClickListener(RetryDialog callback) {
        this.dialog = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.dialog.callback.onRetry();
    }
}
