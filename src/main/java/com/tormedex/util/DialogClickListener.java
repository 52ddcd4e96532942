/*
 * Handles a dialog's buttons: the positive button calls AccountManager.open with the stored
 * context, an empty string and false, and every button then dismisses the dialog.
 */
package com.tormedex.util;

import android.content.Context;
import android.content.DialogInterface;

import com.tormedex.net.AccountManager;

/**
 *
 * 点击监听
 *
 *
 */
class DialogClickListener implements DialogInterface.OnClickListener {
    final ConfirmDialog owner;
    final Context context;

    DialogClickListener(ConfirmDialog confirmDialog, Context cxt) {
        this.owner = confirmDialog;
        this.context = cxt;
    }

    /**
     * 点击
     *
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (DialogInterface.BUTTON_POSITIVE == which) {
            AccountManager.open(context, "", false);
        }

        dialog.dismiss();
    }

}
