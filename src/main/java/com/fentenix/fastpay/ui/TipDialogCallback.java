package com.fentenix.fastpay.ui;

import android.content.DialogInterface;

final class TipDialogCallback implements DialogInterface.OnClickListener {
    final InputBankCarMoreInfoActivity activity;

    TipDialogCallback(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
