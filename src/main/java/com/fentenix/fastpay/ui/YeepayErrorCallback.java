package com.fentenix.fastpay.ui;

import android.content.DialogInterface;

final class YeepayErrorCallback implements DialogInterface.OnClickListener {
    final InputBankCarMoreInfoActivity activity;

    YeepayErrorCallback(InputBankCarMoreInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
