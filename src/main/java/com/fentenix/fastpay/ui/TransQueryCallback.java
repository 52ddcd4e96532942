package com.fentenix.fastpay.ui;

import android.content.DialogInterface;

import com.fentenix.core.PayManager;

final class TransQueryCallback implements DialogInterface.OnClickListener {
    final InputBankCarMoreInfoActivity.MessageHandler handler;

    TransQueryCallback(InputBankCarMoreInfoActivity.MessageHandler handler) {
        this.handler = handler;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        PayManager.flow.finishFlow();
    }
}
