package com.fentenix.fastpay.ui;

import android.content.DialogInterface;

import com.fentenix.core.PayManager;

final class TransIdInvalidCallback implements DialogInterface.OnClickListener {
    final InputBankCarMoreInfoActivity.MessageHandler handler;

    TransIdInvalidCallback(InputBankCarMoreInfoActivity.MessageHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PayManager.flow.cancel();
    }
}
