/*
 * A Runnable that builds and shows a non-cancelable alert with the given message and two buttons.
 * showDialogTry runs it on the UI thread.
 */
package com.dalreren.recharge.activity;

import android.app.AlertDialog;

class RetryDialog implements Runnable {
    final String message;
    final RechargeCoreActivity.RetryCallback callback;
    final RechargeCoreActivity activity;

    RetryDialog(RechargeCoreActivity act, String str, RechargeCoreActivity.RetryCallback back) {
        this.activity = act;
        this.message = str;
        this.callback = back;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Back presses and outside taps can't close the dialog, so it only ends through one of the
        // two button callbacks.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setTitle("温馨提示");
        // The negative button leads to onRetry and the positive button leads to onCancel.
        builder.setNegativeButton("重试", new RetryClickListener(this));
        builder.setPositiveButton("取消", new CancelClickListener(this));
        builder.create().show();
    }
}
