package com.fentenix.fastpay.ui;

import android.content.DialogInterface;

final class PlainDismissListener implements DialogInterface.OnClickListener {
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
